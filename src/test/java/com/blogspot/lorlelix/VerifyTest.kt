/*
 * Drives the ID-card verification screen under Robolectric. Each test signs in through AppDriver,
 * opens VerifyActivity and feeds it pictures that the nested Pictures provider serves from a
 * temporary folder. Picks come back as simulated picker results carrying pictures.test URIs, and
 * card types are chosen by clicking items on the latest popup menu. The tests cover the successful
 * upload, the refusal of bad files with the request-111 result path against a MockWebServer reply,
 * and the permission prompt followed by the settings page. setUp must register the provider and
 * write the files before any pick.
 */
package com.blogspot.lorlelix

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Button
import com.blogspot.lorlelix.helpers.RetrofitHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.nio.file.Files

/** Job 15: ID-card verification. */
@RunWith(RobolectricTestRunner::class)
class VerifyTest {
    /**
     * The pictures the user may pick: content://pictures.test/NAME has its file's path as DATA,
     * "nopath" a row without one, and "gone" no row.
     */
    class Pictures : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply {
                val name = uri.lastPathSegment!!
                // "gone" gives an empty cursor and "nopath" gives a row whose DATA is null,
                // covering both ways a picked image can lack a path. Any other name gives a path
                // inside folder, whether or not that file exists.
                if (name != "gone") addRow(arrayOf(if (name == "nopath") null else File(folder, name).path))
            }
        /**
         * Only query is reached by these tests; the other operations return null or zero rows
         * changed.
         */
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * The folder is shared by all tests and created once. setUp rewrites its three files
         * before each test.
         */
        val folder: File = Files.createTempDirectory("pictures").toFile()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This path is read relative to the working directory. The same bytes become both card
     * pictures and are later compared with the stored upload.
     */
    private val png = File("stubs/placeholder.png").readBytes()

    @Before
    fun setUp() {
        AppDriver.start()
        // Registers Pictures under the authority pictures.test, so the tests' content URIs resolve
        // to it.
        Robolectric.setupContentProvider(Pictures::class.java, "pictures.test")
        File(folder, "front.png").writeBytes(png)
        // back.JPG has an upper-case extension and card.txt holds text; the tests expect the first
        // to be accepted and the second refused.
        File(folder, "back.JPG").writeBytes(png)
        File(folder, "card.txt").writeText("not a picture")
    }

    @After
    fun tearDown() = AppDriver.stop()

    private fun verifyScreen(): VerifyActivity {
        AppDriver.signIn()
        // Granting READ_MEDIA_IMAGES in advance lets the choose buttons open the picker directly.
        // The permission test opens the screen without this grant.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        return AppDriver.open(VerifyActivity::class.java)
    }

    private fun pick(screen: VerifyActivity, button: Int, name: String) {
        screen.findViewById<View>(button).performClick()
        // The click must have started an ACTION_PICK_IMAGES intent for a result; its answer is
        // then returned with a pictures.test URI as data.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.action)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pictures.test/$name")))
        // Runs queued work so the picked image is handled before the caller looks for a dialog.
        AppDriver.idle()
    }

    private fun chooseCard(screen: VerifyActivity, item: Int) {
        // This relies on the preceding click having shown a popup; the item is clicked through the
        // popup's listener by id.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    @Test
    fun cardImagesAreUploadedAndVerifyTheUser() {
        val screen = verifyScreen()
        val send = screen.findViewById<Button>(R.id.sendBtn)
        // With nothing picked, this first click opens the card-type popup; once a type is chosen,
        // the button's text becomes submit.
        send.performClick()
        chooseCard(screen, R.id.passportMenu)
        assertEquals(screen.getString(R.string.passport), screen.findViewById<Button>(R.id.cardTypeBtn2).text.toString())
        assertEquals(screen.getString(R.string.submit), send.text.toString())

        // Submitting before both sides are picked must show the error dialog asking for both
        // sides.
        send.performClick()
        val both = AppDriver.waitForDialog(screen.getString(R.string.error_title))
        assertEquals(screen.getString(R.string.please_select_both_side_of_your_card), AppDriver.messageOf(both))
        AppDriver.press(both)

        pick(screen, R.id.chooseBtn1, "front.png")
        pick(screen, R.id.chooseBtn2, "back.JPG")
        send.performClick()
        val done = AppDriver.waitForDialog(screen.getString(R.string.success))
        assertEquals(screen.getString(R.string.card_uploaded_success), AppDriver.messageOf(done))
        AppDriver.press(done)
        assertTrue(screen.isFinishing)
        // Stored names end in a dash followed by the picked file's name. Sorting by that part
        // gives back.JPG, then front.png, whatever precedes the dash.
        val stored = AppDriver.backend!!.uploads.listFiles()!!.sortedBy { it.name.substringAfterLast('-') }
        assertEquals(listOf("back.JPG", "front.png"), stored.map { it.name.substringAfterLast('-') })
        // Only the first stored file's bytes are compared; both files were written from png.
        assertArrayEquals(png, stored[0].readBytes())

        // Signing in again returns a screen whose verifiedLv view is expected to be hidden after
        // the upload.
        val linkScreen = AppDriver.signIn()
        assertEquals(View.GONE, linkScreen.findViewById<View>(R.id.verifiedLv).visibility)
    }

    @Test
    fun otherFilesAreRefusedAndOlderAndroidPicksByRequest111() {
        val screen = verifyScreen()
        // The three names fail in different ways. card.txt has a path but holds text, nopath has
        // no path and gone has no row, yet each must give the same refusal.
        for (name in listOf("card.txt", "nopath", "gone")) {
            pick(screen, R.id.chooseBtn1, name)
            val refused = AppDriver.waitForDialog(screen.getString(R.string.error_title))
            assertEquals(screen.getString(R.string.please_choose_proper_image_to_verify), AppDriver.messageOf(refused))
            AppDriver.press(refused)
        }

        val server = MockWebServer()
        // A reply with code 302 must make the app show the invalid-image message under the
        // network_error title, as asserted below.
        server.enqueue(MockResponse().setBody("""{"code": 302}"""))
        // Points RetrofitHelper at the mock server, so the upload can be read back with
        // takeRequest.
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, server.url("/").toString())
        val uri = Intent().setData(Uri.parse("content://pictures.test/front.png"))
        // Request code 111 is delivered straight to onActivityResult without a picker. The second
        // result follows a click on chooseBtn2, so the two results are expected to fill the two
        // sides.
        shadowOf(screen).callOnActivityResult(111, Activity.RESULT_OK, uri)
        screen.findViewById<View>(R.id.chooseBtn2).performClick()
        shadowOf(screen).callOnActivityResult(111, Activity.RESULT_OK, uri)
        screen.findViewById<View>(R.id.cardTypeBtn1).performClick()
        // Here the card type comes from cardTypeBtn1's popup before sending, so the send click
        // uploads at once.
        chooseCard(screen, R.id.adharMenu)
        screen.findViewById<View>(R.id.sendBtn).performClick()
        val error = AppDriver.waitForDialog(screen.getString(R.string.network_error))
        assertEquals(screen.getString(R.string.invalid_image_uploaded), AppDriver.messageOf(error))
        // The multipart body must carry the chosen card type, and front.png under image1 with its
        // file name.
        val upload = server.takeRequest().body.readUtf8()
        assertTrue(upload.contains("name=\"cardType\"") && upload.contains(screen.getString(R.string.adhar_card)))
        assertTrue(upload.contains("name=\"image1\"; filename=\"front.png\""))
        server.shutdown()
    }

    @Test
    fun storagePermissionIsAskedThenOpensTheSettingsPage() {
        AppDriver.signIn()
        val screen = AppDriver.open(VerifyActivity::class.java)
        screen.findViewById<View>(R.id.chooseBtn1).performClick()
        // Without the grant, the click shows the permission_needed dialog, and pressing it
        // requests READ_MEDIA_IMAGES.
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.permission_needed)))
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        screen.findViewById<View>(R.id.chooseBtn2).performClick()
        // After the request goes unanswered, pressing the dialog a second time opens the
        // application details settings page instead.
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.permission_needed)))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)
    }
}
