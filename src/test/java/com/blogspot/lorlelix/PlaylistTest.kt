/*
 * Opens the playlist screen for a stored playlist link, waits for its three videos, and presses
 * start. It then reads back what was queued, one row per video as path and file name, after the
 * Completed dialog. Quality and type come from the quality and vtype preferences, which the radios
 * set, and the allowance passed to AppDriver.start is checked before anything is queued. Tests
 * start the driver themselves, through playlistScreen or directly, while setUp only grants the
 * notification permission.
 */
package com.blogspot.lorlelix

import android.Manifest
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.blogspot.lorlelix.AppDriver.prefs
import com.blogspot.lorlelix.helpers.db.DatabaseHelper
import com.blogspot.lorlelix.pojos.OnlineData
import com.blogspot.lorlelix.services.BGService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.gson.Gson

/** Job 10: a playlist, each video's link chosen by quality and type and queued. */
@RunWith(RobolectricTestRunner::class)
class PlaylistTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    @After
    fun tearDown() = AppDriver.stop()

    /**
     * Starts the driver with the given allowance, which lets one test open two screens under
     * different allowances.
     */
    private fun playlistScreen(allowance: Int = 5): PlaylistDownloadActivity {
        AppDriver.start(allowance)
        AppDriver.signIn()
        prefs.setString("ytlink", "https://www.youtube.com/playlist?list=PLstandin01")
        val screen = AppDriver.open(PlaylistDownloadActivity::class.java)
        AppDriver.waitUntil("playlist") { screen.findViewById<LinearLayout>(R.id.vidContainerLL).childCount == 3 }
        return screen
    }

    private fun start(screen: PlaylistDownloadActivity) = screen.findViewById<View>(R.id.startBtn).performClick()

    /**
     * Dismisses the Completed dialog, which finishes the screen, then lists each queued row as
     * path and file name.
     */
    private fun completed(screen: PlaylistDownloadActivity): List<String> {
        AppDriver.press(AppDriver.waitForDialog("Completed"))
        assertTrue(screen.isFinishing)
        return DatabaseHelper.operation(app).getAllValueFromDb().map { "${it.secondPartOfUrl} ${it.fileName}" }
    }

    @Test
    fun playlistIsListedAndEachVideoQueuedByQualityAndType() {
        // quality 1 and vtype 1 show as the high and mp4 radios and pick each video's high-quality
        // mp4 link.
        prefs.setInt("quality", 1)
        prefs.setInt("vtype", 1)
        val screen = playlistScreen()
        val first = screen.findViewById<LinearLayout>(R.id.vidContainerLL).getChildAt(0)
        assertEquals("Title: Morning walk by the lake\nChannel: Stand-in Channel",
            first.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals("Total videos: 3", screen.findViewById<TextView>(R.id.totalCountTv).text.toString())
        assertTrue(screen.findViewById<RadioButton>(R.id.highRadio).isChecked)
        assertTrue(screen.findViewById<RadioButton>(R.id.mp4Radio).isChecked)

        start(screen)
        assertEquals(listOf(
            "media/clip0000001/22 Morning_walk_by_the_lake.mp4",
            "media/clip0000002/22 River_at_dusk.mp4",
            "media/clip0000003/18 Bird_song.mp4"
        ), completed(screen))
        assertEquals(BGService::class.java.name, shadowOf(screen).nextStartedService.component!!.className)
    }

    @Test
    fun lowQualityOfAnyTypeTakesTheSmallestLink() {
        val screen = playlistScreen()
        screen.findViewById<RadioButton>(R.id.highRadio).performClick()
        screen.findViewById<RadioButton>(R.id.mp4Radio).performClick()
        assertEquals(1, prefs.getInt("quality"))
        assertEquals(1, prefs.getInt("vtype"))
        screen.findViewById<RadioButton>(R.id.lowRadio).performClick()
        screen.findViewById<RadioButton>(R.id.otherRadio).performClick()
        assertEquals(0, prefs.getInt("quality"))
        assertEquals(0, prefs.getInt("vtype"))

        start(screen)
        // Low quality of any type takes the smallest link, which for the first video is a webm.
        assertEquals(listOf(
            "media/clip0000001/244 Morning_walk_by_the_lake.webm",
            "media/clip0000002/18 River_at_dusk.mp4",
            "media/clip0000003/18 Bird_song.mp4"
        ), completed(screen))
    }

    @Test
    fun unverifiedAllowanceIsCheckedFirst() {
        // With no allowance left, start offers only verify, which opens the verify screen and
        // finishes this one.
        val none = playlistScreen(allowance = 0)
        start(none)
        AppDriver.press(AppDriver.waitForDialog(none.getString(R.string.verify)))
        assertEquals(VerifyActivity::class.java.name, shadowOf(none).nextStartedActivity.component!!.className)
        assertTrue(none.isFinishing)

        val some = playlistScreen(allowance = 2)
        start(some)
        // With some allowance left, a limit dialog appears. Its negative button opens verify and
        // its positive button queues the videos.
        AppDriver.press(AppDriver.waitForDialog("Limit 2/3"), AlertDialog.BUTTON_NEGATIVE)
        assertEquals(VerifyActivity::class.java.name, shadowOf(some).nextStartedActivity.component!!.className)
        start(some)
        AppDriver.press(AppDriver.waitForDialog("Limit 2/3"))
        // The third lookup is refused (code 3): it is skipped and the chain ends.
        assertEquals(listOf(
            "media/clip0000001/244 Morning_walk_by_the_lake.webm",
            "media/clip0000002/18 River_at_dusk.mp4"
        ), completed(some))
    }

    @Test
    fun startBeforeTheReplyWaitsAndAReplyWhilePausedIsShownOnResume() {
        AppDriver.start()
        AppDriver.signIn()
        prefs.setString("ytlink", "https://www.youtube.com/playlist?list=PLstandin01")
        // Built by hand so start can be pressed before the playlist arrives and the screen paused
        // before the playlist is drawn.
        val controller = Robolectric.buildActivity(PlaylistDownloadActivity::class.java,
            Intent(app, PlaylistDownloadActivity::class.java)).create().start().resume()
        start(controller.get())
        controller.pause()
        AppDriver.settle()
        val list = controller.get().findViewById<LinearLayout>(R.id.vidContainerLL)
        // Nothing is drawn while the screen is paused; the three videos appear after resume.
        assertEquals(0, list.childCount)
        controller.resume()
        AppDriver.waitUntil("playlist") { list.childCount == 3 }
    }

    @Test
    fun aLinkOfTheSelectedTypeIsTakenAndNamedAsAVideo() {
        AppDriver.start()
        // addToDB is called directly with a parsed reply, so no backend round trip is involved.
        val screen = AppDriver.open(PlaylistDownloadActivity::class.java)
        prefs.setInt("dltype", 1)
        prefs.setInt("vtype", 1)
        prefs.setInt("quality", 0)
        // With vtype 1 and quality 0, the webm is passed over even though it is smallest, and the
        // smaller mp4 is queued: a/2 at 20 KB over a/3 at 30 KB. The stored path is what follows
        // the host, and the name ends in .mp4 even with dltype 1.
        screen.addToDB(Gson().fromJson("""{"videoTitle": "Small clip", "downloadLinks": {"videos": [
            {"url": "https://h.example/a/1", "type": "video/webm", "size": "10.0 KB"},
            {"url": "https://h.example/a/2", "type": "video/mp4", "size": "20.0 KB"},
            {"url": "https://h.example/a/3", "type": "video/mp4", "size": "30.0 KB"}]}}""", OnlineData::class.java))
        assertEquals(listOf("a/2 Small_clip.mp4"),
            DatabaseHelper.operation(app).getAllValueFromDb().map { "${it.secondPartOfUrl} ${it.fileName}" })
    }
}
