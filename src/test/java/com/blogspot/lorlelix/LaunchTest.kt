package com.blogspot.lorlelix

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun freshLaunchShowsLanguageChoice() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(CheckAccountDetailsActivity::class.java.name, next.component!!.className)
        val account = Robolectric.buildActivity(CheckAccountDetailsActivity::class.java, next).setup().get()
        assertEquals(View.VISIBLE, account.findViewById<View>(R.id.languageSelectionBlock).visibility)
    }
}
