/*
 * Covers the settings screen and the refer screen. The settings screen's result area shows either
 * statistics fetched from the backend or a button's explanation on long press, and the refer
 * screen sends a referral number once and then hides its form. Statistics are requested with a
 * click, and then the first row of the result area is polled until its text changes, so each
 * repeated request yields a new result. The error test swaps in a scripted server whose replies
 * are used one per click, in order.
 */
package com.blogspot.lorlelix

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blogspot.lorlelix.AppDriver.prefs
import com.blogspot.lorlelix.helpers.RetrofitHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 13 and 14: the settings screen with its statistics, and the refer screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsReferTest {
    @Before
    fun setUp() = AppDriver.start()

    @After
    fun tearDown() = AppDriver.stop()

    private fun result(screen: SettingsActivity): String {
        val area = screen.findViewById<LinearLayout>(R.id.resultLv)
        // Empty while the result area has no row; otherwise the text of the first row's simpleTv.
        return if (area.childCount == 0) "" else area.getChildAt(0).findViewById<TextView>(R.id.simpleTv).text.toString()
    }

    /**
     * previous makes a repeat click wait for a text different from the last one, instead of
     * returning the old text at once.
     */
    private fun statistics(screen: SettingsActivity, previous: String = ""): String {
        screen.findViewById<View>(R.id.statisticsBtn).performClick()
        AppDriver.waitUntil("statistics") { result(screen).let { it.isNotEmpty() && it != previous } }
        return result(screen)
    }

    @Test
    fun statisticsShowHitsAndTheLast24Hours() {
        AppDriver.signIn()
        val screen = AppDriver.open(SettingsActivity::class.java)
        val text = statistics(screen)
        // The total read from the text must equal both the last-24-hours figure and a single
        // hourly line under full details, so all hits fall in one hour.
        val total = Regex("Total hits: (\\d+)").find(text)!!.groupValues[1]
        assertTrue(text, text.contains("Last 24 hours: $total\n"))
        assertTrue(text, Regex("---Full details--\nOn \\d{4}-\\d\\d-\\d\\d \\d\\d:00: $total\n").containsMatchIn(text))
        assertTrue(total.toInt() >= 4)
    }

    @Test
    fun statisticsErrorsShowTheirCodes() {
        val server = MockWebServer()
        // Five scripted replies are used in order by five clicks: a null body, code 5, code 1001
        // with empty statistics, an HTTP 404 and a dropped connection.
        for (body in listOf("null", """{"code": 5}""", """{"code": 1001, "statistics": []}""")) {
            server.enqueue(MockResponse().setBody(body))
        }
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, server.url("/").toString())
        val screen = AppDriver.open(SettingsActivity::class.java)
        var shown = ""
        // Each reply shows as its own code: 201, 202, 203, 200 and 199, in the order of the
        // replies.
        for (code in listOf(201, 202, 203, 200, 199)) {
            shown = statistics(screen, shown)
            assertEquals("Error on loading statistics. Code: $code", shown)
        }
        // The first request went to statistics.php and carried the form body show=ok.
        val request = server.takeRequest()
        assertEquals("/statistics.php", request.path)
        assertEquals("show=ok", request.body.readUtf8())
        server.shutdown()
    }

    @Test
    fun buttonsOpenTheirScreensAndLongPressesExplainThem() {
        // Long presses only explain: they open no screen and leave lang unchanged.
        prefs.setString("lang", "en")
        val screen = AppDriver.open(SettingsActivity::class.java)
        val hints = mapOf(
            R.id.statisticsBtn to R.string.statistics, R.id.verifyBtn to R.string.verify_necessary_msg,
            R.id.referBtn to R.string.refer_necessary_msg, R.id.languageBtn to R.string.app_using_language_msg
        )
        for ((button, hint) in hints) {
            screen.findViewById<View>(button).performLongClick()
            assertEquals(screen.getString(hint), result(screen))
        }
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals("en", prefs.getString("lang"))

        val opens = mapOf(
            R.id.verifyBtn to VerifyActivity::class.java, R.id.referBtn to ReferActivity::class.java,
            R.id.languageBtn to CheckAccountDetailsActivity::class.java
        )
        for ((button, screenClass) in opens) {
            screen.findViewById<View>(button).performClick()
            assertEquals(screenClass.name, shadowOf(screen).nextStartedActivity.component!!.className)
        }
        // The language button clears lang before opening the account screen.
        assertEquals("", prefs.getString("lang"))
    }

    @Test
    fun referIsCheckedSentOnceAndHidesTheForm() {
        prefs.setString("country_code", "91")
        // The own refer number is the country code followed by the phone number: 91 and 9876543210
        // give 919876543210.
        AppDriver.signIn("9876543210")
        val screen = AppDriver.open(ReferActivity::class.java)
        assertEquals("919876543210", screen.findViewById<TextView>(R.id.ownReferEt).text.toString())
        val refer = screen.findViewById<TextView>(R.id.makeReferEt)
        // Eleven digits, one short of the own number's twelve, are refused as invalid.
        refer.text = "91987654321"
        screen.findViewById<View>(R.id.submitBtn).performClick()
        val short = AppDriver.waitForDialog(screen.getString(R.string.error_title))
        assertEquals(screen.getString(R.string.invalid_refer_number), AppDriver.messageOf(short))
        AppDriver.press(short)

        refer.text = "919876500000"
        screen.findViewById<View>(R.id.submitBtn).performClick()
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.success)))
        // A sent referral sets refard, and later opens of the screen hide the form.
        assertTrue(prefs.getBool("refard"))
        val after = AppDriver.open(ReferActivity::class.java)
        assertEquals(View.GONE, after.findViewById<View>(R.id.refLL).visibility)

        // With refard cleared the form is back, and the backend's reply to a second referral from
        // this user is shown as already existing.
        prefs.setBool("refard", false)
        val again = AppDriver.open(ReferActivity::class.java)
        again.findViewById<TextView>(R.id.makeReferEt).text = "919876511111"
        again.findViewById<View>(R.id.submitBtn).performClick()
        val exists = AppDriver.waitForDialog(again.getString(R.string.error_title))
        assertEquals(again.getString(R.string.refer_number_exists), AppDriver.messageOf(exists))

        // Another user submits and leaves at once. The referral is still saved after the screen
        // finishes, and no new dialog is opened on the finished screen.
        AppDriver.signIn("9876500001")
        val left = AppDriver.open(ReferActivity::class.java)
        left.findViewById<TextView>(R.id.makeReferEt).text = "919876533333"
        left.findViewById<View>(R.id.submitBtn).performClick()
        left.findViewById<View>(R.id.backTv).performClick()
        val before = AppDriver.dialog()
        AppDriver.waitUntil("refer saved") { prefs.getBool("refard") }
        assertTrue(left.isFinishing && AppDriver.dialog() === before)
    }
}
