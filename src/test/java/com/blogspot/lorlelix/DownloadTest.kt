/*
 * Drives one video from link to queue, the background download service, and the downloads screen
 * against the backend that AppDriver starts. Results are read from views, the download queue
 * database, shared preferences, files in the public Downloads folder and posted notifications.
 * Screen helpers sign in, store the link and mode in preferences, open the screen and wait for
 * rows. Queue helpers insert rows directly, so the service can be tested without any screen. Each
 * test starts the driver first, and tearDown destroys any built service before stopping the
 * driver.
 */
package com.blogspot.lorlelix

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.blogspot.lorlelix.AppDriver.prefs
import com.blogspot.lorlelix.helpers.RetrofitHelper
import com.blogspot.lorlelix.helpers.db.DatabaseHelper
import com.blogspot.lorlelix.pojo.SaveLinkFormat
import com.blogspot.lorlelix.services.BGService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Jobs 9, 11 and 12: one video from link to queue, the background download, the downloads screen. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read anew each time; the tests treat it as the queue that BGService drains and
     * DownloadsActivity lists.
     */
    private val queue get() = DatabaseHelper.operation(app)
    /**
     * Held so tearDown can destroy a service a test started; it is null when none was started or a
     * test already destroyed it.
     */
    private var service: ServiceController<BGService>? = null

    @Before
    fun setUp() {
        AppDriver.start()
        // Granted up front so the service's progress and result notifications can be read back.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        // Destroyed before the driver stops, ending the service's polling as
        // destroyedServiceStopsPolling shows.
        service?.destroy()
        AppDriver.stop()
    }

    /**
     * Opens the video screen for a link in a given mode and returns once at least one row is
     * shown. As the tests below show, mode 0 lists video links and mode 1 lists audio links.
     */
    private fun videoScreen(link: String, type: Int): VideoDownloadActivity {
        AppDriver.signIn()
        prefs.setString("ytlink", link)
        prefs.setInt("dltype", type)
        val screen = AppDriver.open(VideoDownloadActivity::class.java)
        AppDriver.waitUntil("links") { screen.findViewById<LinearLayout>(R.id.listLayout).childCount > 0 }
        return screen
    }

    /**
     * Each row becomes its heightTv, weightTv, typeTv and sizeTv texts in that order, the shape
     * the expected lists use.
     */
    private fun rows(screen: VideoDownloadActivity): List<List<String>> {
        val list = screen.findViewById<LinearLayout>(R.id.listLayout)
        return (0 until list.childCount).map { i ->
            listOf(R.id.heightTv, R.id.weightTv, R.id.typeTv, R.id.sizeTv)
                .map { list.getChildAt(i).findViewById<TextView>(it).text.toString() }
        }
    }

    /**
     * Tapping a row queues its link and raises a success dialog, which is dismissed so the next
     * tap starts with no dialog open.
     */
    private fun tap(screen: VideoDownloadActivity, row: Int) {
        screen.findViewById<LinearLayout>(R.id.listLayout).getChildAt(row).performClick()
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.success)))
    }

    /**
     * Queued save locations are compared with this path in the public Downloads folder.
     */
    private fun downloads(name: String) =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name)

    /**
     * Builds a row in the same shape a tap produces: base address, path, base plus path as the
     * full URL, save path and name. The service therefore sees no difference between the two kinds
     * of row.
     */
    private fun enqueue(path: String, name: String) {
        val base = AppDriver.backend!!.address
        queue.insertIntoDb(SaveLinkFormat.makeTextForAddingDb(
            SaveLinkFormat(base, path, base + path, downloads(name).absolutePath, name)))
    }

    private fun startService() {
        service = Robolectric.buildService(BGService::class.java).create()
    }

    /**
     * Pairs each posted notification's title with its text, so a test can look for a pair such as
     * "walk.mp4" to "300/300 KB".
     */
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .allNotifications.map { shadowOf(it).contentTitle.toString() to shadowOf(it).contentText.toString() }

    @Test
    fun videoLinksAreShownAndATappedOneIsQueued() {
        val screen = videoScreen("https://www.youtube.com/watch?v=clip0000001", 0)
        assertEquals("Morning walk by the lake", screen.findViewById<TextView>(R.id.videoTitleTv).text.toString())
        val details = screen.findViewById<TextView>(R.id.detailsTv).text.toString()
        assertTrue(details, details.contains("Author: Stand-in Channel") && details.contains("Length: 95 seconds"))
        // The first row is the 720 px by 1280 px mp4 of 300 KB; this clip has three rows in all.
        assertEquals(listOf("720 px", "1280 px", "video/mp4; codecs=\"avc1.64001F\"", "300.0 KB"), rows(screen)[0])
        assertEquals(3, rows(screen).size)

        // Tapping rows 0 and 2 queues two files. Each is named from the title with spaces turned
        // to underscores, and takes its extension from the row's type: mp4 and webm.
        tap(screen, 0)
        tap(screen, 2)
        val queued = queue.getAllValueFromDb()
        assertEquals(listOf("Morning_walk_by_the_lake.mp4", "Morning_walk_by_the_lake.webm"), queued.map { it.fileName })
        val first = queued[0]
        assertEquals(AppDriver.backend!!.address, first.firstPartOfUrl)
        // The base is the backend address and the path is the rest of the link, so joining them
        // gives the full URL back.
        assertEquals("media/clip0000001/22", first.secondPartOfUrl)
        assertEquals(first.firstPartOfUrl + first.secondPartOfUrl, first.fullUrl)
        assertEquals(downloads(first.fileName).absolutePath, first.saveLocation)
        // Queuing also starts BGService and leaves the queue unpaused.
        assertEquals(BGService::class.java.name, shadowOf(screen).nextStartedService.component!!.className)
        assertFalse(prefs.getBool("pause"))
    }

    @Test
    fun audioModeListsAudioAndNamesFilesByCodec() {
        val screen = videoScreen("https://youtu.be/clip0000004", 1)
        // Audio rows have no size in pixels, so height and width read N/A; the m4a extension below
        // comes from the mp4a codec.
        assertEquals(listOf(listOf("N/A", "N/A", "audio/mp4; codecs=\"mp4a.40.2\"", "8.0 KB")), rows(screen))
        tap(screen, 0)
        assertEquals("Rain_.m4a", queue.getOneValueFromDb()!!.fileName)
    }

    @Test
    fun missingLinkOrSessionClosesTheScreen() {
        AppDriver.signIn()
        // With no link stored, the screen shows an error and finishes when the error is dismissed.
        val noLink = AppDriver.open(VideoDownloadActivity::class.java)
        val dialog = AppDriver.waitForDialog(noLink.getString(R.string.error_title))
        assertEquals(noLink.getString(R.string.link_not_found), AppDriver.messageOf(dialog))
        AppDriver.press(dialog)
        assertTrue(noLink.isFinishing)

        prefs.setString("ytlink", "https://www.youtube.com/watch?v=clip0000001")
        // A session id the backend refuses clears the stored sid, shows the not-logged-in toast
        // and finishes the screen.
        prefs.setString("sid", "ended")
        val ended = AppDriver.open(VideoDownloadActivity::class.java)
        AppDriver.waitUntil("session check") { ended.isFinishing }
        assertEquals("", prefs.getString("sid"))
        assertEquals(ended.getString(R.string.you_are_not_logged), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun replyWhilePausedIsShownOnResumeOnce() {
        AppDriver.signIn()
        prefs.setString("ytlink", "https://www.youtube.com/watch?v=clip0000001")
        // Built by hand so the screen can be paused before the backend's reply is handled.
        val controller = Robolectric.buildActivity(VideoDownloadActivity::class.java,
            Intent(app, VideoDownloadActivity::class.java)).create().start().resume()
        controller.pause()
        AppDriver.settle()
        // The reply arrived while the screen was paused, so no row is drawn yet.
        assertEquals(0, controller.get().findViewById<LinearLayout>(R.id.listLayout).childCount)
        controller.get().onRequestPermissionsResult(10, arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        controller.resume()
        AppDriver.waitUntil("links") { rows(controller.get()).size >= 3 }
        AppDriver.settle()
        // Settling again still leaves exactly three rows: the reply is drawn once after resume,
        // not again for the permission result given while paused.
        assertEquals(3, rows(controller.get()).size)
    }

    @Test
    fun replyWithoutLinksSaysSoAndOffersBack() {
        AppDriver.signIn()
        prefs.setString("ytlink", "https://www.youtube.com/watch?v=clip0000001")
        // Two replies are served in order; the second has code 1001 and a title but no links.
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{}"))
        server.enqueue(MockResponse().setBody("""{"code": 1001, "videoTitle": "Empty"}"""))
        // Points the app at this server through RetrofitHelper.BACKEND_PROPERTY.
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, server.url("/").toString())
        val screen = AppDriver.open(VideoDownloadActivity::class.java)
        val list = screen.findViewById<LinearLayout>(R.id.listLayout)
        AppDriver.waitUntil("reply") { list.childCount > 0 }
        // The first child is the no-links text, and clicking the second child finishes the screen.
        assertEquals(screen.getString(R.string.no_links_found_to_download), (list.getChildAt(0) as TextView).text.toString())
        list.getChildAt(1).performClick()
        assertTrue(screen.isFinishing)
        server.shutdown()
    }

    @Test
    fun serviceDownloadsTheQueueWithProgress() {
        enqueue("media/clip0000001/22", "walk.mp4")
        val panel = AppDriver.open(DownloadsActivity::class.java)
        startService()
        AppDriver.waitUntil("download") { queue.getAllValueFromDb().isEmpty() }
        val file = downloads("walk.mp4")
        // 307200 bytes is 300 times 1024, the 300 KB that the progress notification reports.
        assertEquals(307200L, file.length())
        // The expected content has byte i equal to i mod 251; at offset 1000 that is 247, which as
        // a signed Byte is -9.
        assertEquals((1000 % 251).toByte(), file.readBytes()[1000])
        assertTrue(notifications().contains("walk.mp4" to "300/300 KB"))
        assertTrue(notifications().contains("Download completed" to "walk.mp4"))
        // While downloading, the open downloads screen named the file and its bar passed 90. The
        // block is hidden once the queue is empty.
        assertTrue(panel.findViewById<TextView>(R.id.downloadingTv).text.endsWith(" walk.mp4"))
        assertTrue(panel.findViewById<ProgressBar>(R.id.progressbar).progress > 90)
        assertEquals(View.GONE, panel.findViewById<View>(R.id.downloadingBlockLL).visibility)
    }

    @Test
    fun failedDownloadIsReportedAndDropped() {
        // The backend does not serve this path, so the service posts a failure notification, drops
        // the row and leaves no file.
        enqueue("media/nothing/0", "gone.mp4")
        startService()
        AppDriver.waitUntil("failure") { queue.getAllValueFromDb().isEmpty() }
        assertTrue(notifications().contains("Download failed" to "gone.mp4"))
        assertFalse(downloads("gone.mp4").exists())
    }

    @Test
    fun pausedQueueWaitsUntilResumed() {
        // With pause set, five idle seconds leave the row queued. Clearing pause and idling two
        // more seconds lets the service take the row; 10240 bytes is 10 KB.
        prefs.setBool("pause", true)
        enqueue("media/clip0000003/251", "birds.webm")
        startService()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(1, queue.getAllValueFromDb().size)
        prefs.setBool("pause", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        AppDriver.waitUntil("download") { queue.getAllValueFromDb().isEmpty() }
        assertEquals(10240L, downloads("birds.webm").length())
    }

    @Test
    fun destroyedServiceStopsPolling() {
        // The service is destroyed before anything is queued, and then the failing path is queued.
        // Had polling gone on, the row would be dropped as in failedDownloadIsReportedAndDropped,
        // so a row still present shows polling stopped.
        startService()
        service!!.destroy()
        // Cleared so tearDown does not destroy the service a second time.
        service = null
        enqueue("media/nothing/0", "gone.mp4")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        AppDriver.settle()
        assertEquals(1, queue.getAllValueFromDb().size)
    }

    @Test
    fun downloadsScreenListsOpensDeletesAndPauses() {
        // On an empty queue exactly one no-items text is shown and the pause button is hidden.
        val empty = AppDriver.open(DownloadsActivity::class.java)
        assertEquals(listOf(empty.getString(R.string.no_items_found)),
            AppDriver.shownTexts(empty).filter { it == empty.getString(R.string.no_items_found) })
        assertEquals(View.GONE, empty.findViewById<View>(R.id.pauseAllBtn).visibility)

        enqueue("media/clip0000001/18", "one.mp4")
        enqueue("media/clip0000002/18", "two.mp4")
        val screen = AppDriver.open(DownloadsActivity::class.java)
        val waiting = screen.findViewById<LinearLayout>(R.id.waitingLL)
        assertEquals(listOf("one.mp4", "two.mp4"), (0 until waiting.childCount).map {
            waiting.getChildAt(it).findViewById<TextView>(R.id.titleTv).text.toString() })
        // Tapping a waiting row opens its full URL in a view intent.
        waiting.getChildAt(0).performClick()
        val browser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(AppDriver.backend!!.address + "media/clip0000001/18", browser.dataString)
        // A long press removes the row from both the screen and the queue.
        waiting.getChildAt(1).performLongClick()
        assertEquals(1, waiting.childCount)
        assertEquals(listOf("one.mp4"), queue.getAllValueFromDb().map { it.fileName })

        val pause = screen.findViewById<Button>(R.id.pauseAllBtn)
        // Each click flips the pause preference and switches the label between resume and pause.
        pause.performClick()
        assertTrue(prefs.getBool("pause"))
        assertEquals(screen.getString(R.string.resume_download), pause.text.toString())
        pause.performClick()
        assertFalse(prefs.getBool("pause"))
        assertEquals(screen.getString(R.string.pause_all_downloads), pause.text.toString())
    }
}
