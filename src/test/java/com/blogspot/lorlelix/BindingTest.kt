/*
 * Inflates five screen bindings under Robolectric and walks each binding's public instance fields
 * by reflection. For every field it checks that the view has the declared type, that its id equals
 * the R.id entry of the same name, and that the root can reach it. A second test binds a root that
 * lacks the expected views and checks that the error names the missing id.
 */
package com.blogspot.lorlelix

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.viewbinding.ViewBinding
import com.blogspot.lorlelix.databinding.ActivityCheckAccountDetailsBinding
import com.blogspot.lorlelix.databinding.ActivityDownloadsBinding
import com.blogspot.lorlelix.databinding.ActivityPlaylistDownloadBinding
import com.blogspot.lorlelix.databinding.ActivityProcessingVideoUrlBinding
import com.blogspot.lorlelix.databinding.ActivityReferBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Modifier

/** Job 16: the view bindings bind the project's own layouts. */
@RunWith(RobolectricTestRunner::class)
class BindingTest {
    /**
     * Read anew from the Robolectric application on each use, so no inflater is held between
     * tests.
     */
    private val inflater get() = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun eachBindingHoldsTheViewsOfItsLayout() {
        // The refer binding is inflated into a throwaway LinearLayout with attach set, and its
        // root must still be a ScrollView like the others.
        val bindings = listOf<ViewBinding>(
            ActivityCheckAccountDetailsBinding.inflate(inflater),
            ActivityDownloadsBinding.inflate(inflater),
            ActivityPlaylistDownloadBinding.inflate(inflater),
            ActivityProcessingVideoUrlBinding.inflate(inflater),
            ActivityReferBinding.inflate(inflater, LinearLayout(RuntimeEnvironment.getApplication()), true),
        )
        for (binding in bindings) {
            assertTrue(binding.root is ScrollView)
            // Static fields are dropped so that only the generated view fields are walked.
            // Requiring at least five makes an empty or near-empty binding fail.
            val fields = binding.javaClass.fields.filter { !Modifier.isStatic(it.modifiers) }
            assertTrue(fields.size >= 5)
            for (field in fields) {
                val view = field.get(binding) as View
                // The field's own name is looked up in R.id, so a field whose id differs fails
                // with that name as the message.
                assertEquals(field.name, R.id::class.java.getField(field.name).getInt(null), view.id)
                assertTrue(field.name, field.type.isInstance(view))
                // Identity with the root's findViewById shows the field holds the view inside this
                // layout's tree.
                assertTrue(field.name, view === binding.root.findViewById(view.id))
            }
        }
    }

    @Test
    fun missingViewIsNamedByItsResource() {
        val root = ScrollView(RuntimeEnvironment.getApplication())
        // The row layout gives the root a child, but not the views the downloads binding needs, so
        // bind throws.
        root.addView(inflater.inflate(R.layout.video_list_row, root, false))
        val error = runCatching { ActivityDownloadsBinding.bind(root) }.exceptionOrNull()
        assertTrue(error is NullPointerException)
        assertEquals("Missing required view with ID: com.blogspot.lorlelix:id/backImg", error!!.message)
    }
}
