/*
 * Exercises the link screen a signed-in user lands on. A typed link is checked with the backend
 * and leads to the video screen, the playlist screen, a dialog choosing between them, or an error,
 * and the link is stored under ytlink. Other tests cover an ended session, a used-up allowance,
 * the storage permission request, the type radio, the clear and paste buttons, the verify banner
 * and the options menu. Each test starts the driver and stops it afterwards; the helpers fill the
 * field, press download and read which screen was started next.
 */
package com.blogspot.lorlelix

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import com.blogspot.lorlelix.AppDriver.prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 7 and 8: the link screen and its menu. */
@RunWith(RobolectricTestRunner::class)
class LinkScreenTest {
    /**
     * A video link and a playlist link; joined with &list= they name both.
     */
    private val video = "https://www.youtube.com/watch?v=clip0000001"
    private val playlist = "https://www.youtube.com/playlist?list=PLstandin01"

    @Before
    fun setUp() = AppDriver.start()

    @After
    fun tearDown() = AppDriver.stop()

    /**
     * Signing in lands on the link screen. Storage permission is granted unless a test needs the
     * request path.
     */
    private fun linkScreen(granted: Boolean = true): VideoURLProcessingActivity {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        return AppDriver.signIn() as VideoURLProcessingActivity
    }

    /**
     * Fills the field and presses download, the step every link test starts with.
     */
    private fun check(screen: VideoURLProcessingActivity, link: String) {
        screen.findViewById<EditText>(R.id.urlEt).setText(link)
        screen.findViewById<View>(R.id.downloadBtn).performClick()
    }

    private fun nextScreen(screen: VideoURLProcessingActivity): String {
        // The check is answered later, so the next screen is waited for; reading it with
        // nextStartedActivity consumes it.
        AppDriver.waitUntil("next screen") { shadowOf(screen).peekNextStartedActivity() != null }
        return shadowOf(screen).nextStartedActivity.component!!.className
    }

    @Test
    fun videoAndPlaylistLinksOpenTheirScreens() {
        val screen = linkScreen()
        check(screen, video)
        assertEquals(VideoDownloadActivity::class.java.name, nextScreen(screen))
        assertEquals(video, prefs.getString("ytlink"))
        check(screen, playlist)
        assertEquals(PlaylistDownloadActivity::class.java.name, nextScreen(screen))
    }

    @Test
    fun linkNamingBothAsksWhichToOpen() {
        val screen = linkScreen()
        // The positive button opens the video screen, the negative button the playlist screen, and
        // neutral opens nothing.
        val choices = listOf(
            AlertDialog.BUTTON_POSITIVE to VideoDownloadActivity::class.java.name,
            AlertDialog.BUTTON_NEGATIVE to PlaylistDownloadActivity::class.java.name,
            AlertDialog.BUTTON_NEUTRAL to null
        )
        for ((button, opened) in choices) {
            check(screen, "$video&list=PLstandin01")
            AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.choose_option)), button)
            assertEquals(opened, shadowOf(screen).nextStartedActivity?.component?.className)
            // In every case the download button is visible again, so the loop can press it once
            // more.
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.downloadBtn).visibility)
        }
    }

    @Test
    fun emptyOrUnknownLinksShowErrors() {
        val screen = linkScreen()
        // An empty field asks for a link, and a link with an unknown host gets a not-valid
        // message.
        check(screen, "")
        val empty = AppDriver.waitForDialog(screen.getString(R.string.error_title))
        assertEquals(screen.getString(R.string.enter_videeo_link), AppDriver.messageOf(empty))
        AppDriver.press(empty)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.downloadBtn).visibility)
        check(screen, "https://elsewhere.example/page")
        // Waits for a dialog other than the one just dismissed.
        AppDriver.waitUntil { AppDriver.dialog() != empty }
        assertEquals(screen.getString(R.string.video_url_is_not_valid_yet), AppDriver.messageOf(AppDriver.dialog()!!))
    }

    @Test
    fun endedSessionReturnsToTheAccountScreen() {
        val screen = linkScreen()
        // A session id the backend refuses sends the user to the account screen, clears sid, shows
        // a toast and finishes this screen.
        prefs.setString("sid", "ended")
        check(screen, video)
        assertEquals(CheckAccountDetailsActivity::class.java.name, nextScreen(screen))
        assertEquals("", prefs.getString("sid"))
        assertEquals(screen.getString(R.string.you_are_not_logged), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun usedUpAllowanceTurnsTheButtonIntoVerify() {
        // The driver is restarted with no allowance left. The check then errors, and the download
        // button turns into verify, which opens the verify screen.
        AppDriver.start(allowance = 0)
        val screen = linkScreen()
        check(screen, video)
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.error_title)))
        val button = screen.findViewById<Button>(R.id.downloadBtn)
        assertEquals(screen.getString(R.string.verify), button.text.toString())
        button.performClick()
        assertEquals(VerifyActivity::class.java.name, nextScreen(screen))
    }

    @Test
    fun storagePermissionIsAskedThenOpensTheSettingsPage() {
        // Without the grant, the screen first explains and then requests READ_MEDIA_IMAGES with
        // code 11. A denial (-1, PERMISSION_DENIED) brings the explanation again, and its button
        // opens this app's settings page.
        val screen = linkScreen(granted = false)
        check(screen, video)
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.permission_needed)))
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(11, request.requestCode)
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())
        screen.onRequestPermissionsResult(11, request.requestedPermissions, intArrayOf(-1))
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.permission_needed)))
        val settings = shadowOf(screen).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${screen.packageName}", settings.dataString)
    }

    @Test
    fun typeRadioIsKeptAndTheFieldButtonsWork() {
        val screen = linkScreen()
        // Choosing audio stores dltype 1, and a newly opened link screen shows audio checked.
        screen.findViewById<RadioButton>(R.id.audioRadio).performClick()
        assertEquals(1, prefs.getInt("dltype"))
        assertTrue(AppDriver.open(VideoURLProcessingActivity::class.java).findViewById<RadioButton>(R.id.audioRadio).isChecked)

        val field = screen.findViewById<EditText>(R.id.urlEt)
        field.setText(video)
        screen.findViewById<View>(R.id.clrBtn).performClick()
        assertEquals("", field.text.toString())

        // With an empty clipboard, paste shows a toast. With a playlist link on the clipboard,
        // paste fills the field and goes straight to the playlist screen.
        screen.findViewById<View>(R.id.pasteBtn).performClick()
        assertEquals(screen.getString(R.string.could_not_paste), ShadowToast.getTextOfLatestToast())
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", playlist))
        screen.findViewById<View>(R.id.pasteBtn).performClick()
        assertEquals(playlist, field.text.toString())
        assertEquals(PlaylistDownloadActivity::class.java.name, nextScreen(screen))
    }

    @Test
    fun unverifiedUserSeesTheVerifyBanner() {
        // With repeat_user_path set and verified unset, the banner shows and a verify dialog
        // opens. Both the dialog and the banner lead to the verify screen, and setting verified
        // hides the banner.
        prefs.setBool("repeat_user_path", true)
        val screen = linkScreen()
        val banner = screen.findViewById<View>(R.id.verifiedLv)
        assertEquals(View.VISIBLE, banner.visibility)
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.verify_Yourself)))
        assertEquals(VerifyActivity::class.java.name, nextScreen(screen))
        banner.performClick()
        assertEquals(VerifyActivity::class.java.name, nextScreen(screen))

        prefs.setBool("verified", true)
        val verified = AppDriver.open(VideoURLProcessingActivity::class.java)
        assertEquals(View.GONE, verified.findViewById<View>(R.id.verifiedLv).visibility)
    }

    @Test
    fun menuLogsOutOpensScreensAndExits() {
        val screen = linkScreen()
        // The downloads and settings menu items each open their own screen.
        for ((item, opened) in listOf(R.id.download_menu to DownloadsActivity::class.java, R.id.settings_menu to SettingsActivity::class.java)) {
            shadowOf(screen).clickMenuItem(item)
            assertEquals(opened.name, shadowOf(screen).nextStartedActivity.component!!.className)
        }
        // Kept so it can be put back after logout.
        val sid = prefs.getString("sid")
        shadowOf(screen).clickMenuItem(R.id.logout_menu)
        // Confirming logout clears sid and finishes the screen.
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.want_to_logout)))
        assertEquals("", prefs.getString("sid"))
        assertTrue(screen.isFinishing)

        // The stand-in ended the old session: a check with it is refused.
        prefs.setString("sid", sid)
        val again = AppDriver.open(VideoURLProcessingActivity::class.java)
        // The check is repeated until it lands on the account screen, which shows the restored old
        // sid is no longer accepted.
        AppDriver.waitUntil("logout reached the server") {
            check(again, video)
            AppDriver.waitUntil { shadowOf(again).peekNextStartedActivity() != null }
            shadowOf(again).nextStartedActivity.component!!.className == CheckAccountDetailsActivity::class.java.name
        }
        // The exit item finishes the screen.
        shadowOf(again).clickMenuItem(R.id.exit_menu)
        assertTrue(again.isFinishing)
    }
}
