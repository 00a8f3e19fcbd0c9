package com.blogspot.lorlelix

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.blogspot.lorlelix.AppDriver.prefs
import com.blogspot.lorlelix.helpers.RetrofitHelper
import com.blogspot.lorlelix.helpers.ValueHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Jobs 1-6: launch, language, agreement, country code, login or register, remote page. */
@RunWith(RobolectricTestRunner::class)
class AccountFlowTest {
    @Before
    fun setUp() = AppDriver.start()

    /**
     * stop clears the backend property, so a test that points it at a MockWebServer does not carry
     * that into the next test's start.
     */
    @After
    fun tearDown() = AppDriver.stop()

    private fun account(): CheckAccountDetailsActivity = AppDriver.open(CheckAccountDetailsActivity::class.java)

    /**
     * Checks only the view's own visibility, not its parents'.
     */
    private fun shown(activity: CheckAccountDetailsActivity, id: Int) =
        activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * The reply to the click comes later, so callers wait before asserting.
     */
    private fun enter(activity: CheckAccountDetailsActivity, number: String, password: String) {
        activity.findViewById<TextView>(R.id.phoneNumberEt).text = number
        activity.findViewById<TextView>(R.id.passwordEt).text = password
        activity.findViewById<View>(R.id.enterBtn).performClick()
    }

    @Test
    fun freshLaunchShowsLanguageChoice() {
        val screen = AppDriver.launch()
        assertTrue(screen is CheckAccountDetailsActivity)
        assertTrue(shown(screen as CheckAccountDetailsActivity, R.id.languageSelectionBlock))
        assertFalse(shown(screen, R.id.checkInfoBlock))
    }

    /**
     * The first half reads the language from preferences, the second from the restart intent's
     * "lang" extra.
     */
    @Test
    fun storedLanguageIsAppliedOnceThenMovesOn() {
        prefs.setString("lang", "bn")
        val screen = AppDriver.launch()
        assertTrue(screen is CheckAccountDetailsActivity)
        assertEquals("bn", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("bn", ValueHelper.currentLocale(screen))

        // Emptying the stored language leaves the intent extra as the only source of "hn".
        prefs.setString("lang", "")
        val restart = Intent(screen, MainActivity::class.java).putExtra("lang", "hn")
        val again = AppDriver.follow(AppDriver.open(restart))
        assertTrue(again is CheckAccountDetailsActivity)
        assertEquals("hn", ValueHelper.currentLocale(again))
    }

    @Test
    fun languageChoiceStoresItAndRestartsTheApp() {
        val screen = account()
        screen.findViewById<View>(R.id.hindiTv).performClick()
        assertEquals("hn", prefs.getString("lang"))
        val restart = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertEquals("hn", restart.getStringExtra("lang"))
        // Both flags start the app over in a new task, clearing the old screens.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, restart.flags)
        assertTrue(screen.isFinishing)

        // With the agreement stored, the screen opens at registration, and languageBtn goes back
        // to the language choice.
        prefs.setBool("checked", true)
        val again = account()
        assertTrue(shown(again, R.id.registrationProcessBlock))
        again.findViewById<View>(R.id.languageBtn).performClick()
        assertTrue(shown(again, R.id.languageSelectionBlock))
        assertFalse(shown(again, R.id.registrationProcessBlock))
    }

    @Test
    fun agreementMovesOnToRegistration() {
        prefs.setString("lang", "en")
        val screen = account()
        // A language that is set, with no agreement stored, shows the info block first.
        assertTrue(shown(screen, R.id.checkInfoBlock))
        screen.findViewById<View>(R.id.agreeBtn).performClick()
        assertTrue(prefs.getBool("checked"))
        assertTrue(shown(screen, R.id.registrationProcessBlock))
        assertFalse(shown(screen, R.id.checkInfoBlock))
    }

    @Test
    fun countryCodeMenuStoresIndiaOrElse880() {
        prefs.setString("lang", "en")
        prefs.setBool("checked", true)
        val screen = account()
        val button = screen.findViewById<Button>(R.id.countryCodeBtn2)
        for ((item, code) in listOf(R.id.india_menu to "91", R.id.bd_menu to "880")) {
            button.performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            // The menu's listener is called directly with the item, as a tap on the popup would
            // call it.
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
            assertEquals(code, prefs.getString("country_code"))
            assertEquals("+$code", button.text.toString())
        }
    }

    @Test
    fun newNumberRegistersAndLandsOnTheLinkScreen() {
        prefs.setString("lang", "en")
        prefs.setBool("checked", true)
        prefs.setString("country_code", "91")
        val screen = account()
        // A nine-digit number is expected to fail with the phone number dialog and leave the form
        // in place.
        enter(screen, "987654321", "secret")
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.phone_number_error_title)))
        assertTrue(shown(screen, R.id.enterBtn))
        // An empty password gets its own dialog.
        enter(screen, "9876543210", "")
        AppDriver.waitForDialog(screen.getString(R.string.password_error_title))
        enter(screen, "9876543210", "secret")
        // The wait runs first, so follow starts only once the sign-in reply has stored sid and
        // moved on.
        val landed = AppDriver.follow(screen.also { AppDriver.waitUntil { prefs.getString("sid").isNotEmpty() } })
        assertEquals(VideoURLProcessingActivity::class.java, landed.javaClass)
        assertEquals("9876543210", prefs.getString("number"))
        assertEquals("91", prefs.getString("country_code"))
        assertFalse(prefs.getBool("verified"))
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        AppDriver.signIn("9876543210", "secret")
        prefs.setString("sid", "")
        val screen = account()
        enter(screen, "9876543210", "wrong")
        val dialog = AppDriver.waitForDialog(screen.getString(R.string.error_title))
        // The string is the one ValueHelper maps code 102 to.
        assertEquals(screen.getString(R.string.you_have_entered_wrong_password), AppDriver.messageOf(dialog))
        assertTrue(prefs.getString("sid").isEmpty())
    }

    @Test
    fun otherRepliesShowTheirErrors() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"isOk": true, "showUrl": false}"""))
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"code": 777}"""))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, server.url("/").toString())
        prefs.setString("lang", "en")
        prefs.setBool("checked", true)
        val screen = account()
        enter(screen, "9876543210", "secret")
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.connection_error)))
        enter(screen, "9876543210", "secret")
        val dialog = AppDriver.waitForDialog(screen.getString(R.string.error_title))
        // 777 is not in getMsgFromCode's table, so the general message is expected.
        assertEquals(screen.getString(R.string.unknown_message), AppDriver.messageOf(dialog))
        AppDriver.press(dialog)
        enter(screen, "9876543210", "secret")
        AppDriver.press(AppDriver.waitForDialog(screen.getString(R.string.network_error)))
        assertTrue(shown(screen, R.id.enterBtn))
        // The settings fetch comes first, made on opening because setUp reset API_SHOW_URL to
        // true.
        assertEquals("/settings.json", server.takeRequest().path)
        assertEquals("/login.php", server.takeRequest().path)
        server.shutdown()
    }

    @Test
    fun remotePageFromSettingsIsAddedOnTopOnce() {
        val screen = AppDriver.launch() as CheckAccountDetailsActivity
        val root = screen.findViewById<LinearLayout>(R.id.rootLL)
        // The WebView appears only after the settings reply, so the test waits for it at index 0.
        AppDriver.waitUntil("web view") { root.getChildAt(0) is WebView }
        assertEquals(AppDriver.backend!!.address, ValueHelper.API_URL_TO_SHOW)
        assertEquals(AppDriver.backend!!.address, shadowOf(root.getChildAt(0) as WebView).lastLoadedUrl)

        AppDriver.stop()
        val again = account()
        assertTrue(again.findViewById<LinearLayout>(R.id.rootLL).getChildAt(0) is WebView)
    }

    @Test
    fun settingsWithoutPageStopTheFetching() {
        val server = MockWebServer()
        // showUrl false wins over the given url: the fetch turns API_SHOW_URL off and no page is
        // added.
        server.enqueue(MockResponse().setBody("""{"isOk": true, "showUrl": false, "url": "https://x.example/"}"""))
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, server.url("/").toString())
        val screen = account()
        AppDriver.waitUntil("settings") { !ValueHelper.API_SHOW_URL }
        assertFalse(screen.findViewById<LinearLayout>(R.id.rootLL).getChildAt(0) is WebView)
        assertEquals("/settings.json", server.takeRequest().path)
        server.shutdown()
    }
}
