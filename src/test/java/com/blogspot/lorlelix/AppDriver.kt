package com.blogspot.lorlelix

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import com.blogspot.lorlelix.helpers.RetrofitHelper
import com.blogspot.lorlelix.helpers.SharedPreferenceHelper
import com.blogspot.lorlelix.helpers.ValueHelper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.Backend

/**
 * Drives the app as its users do, under Robolectric, against the stand-in of stubs/ (or the
 * backend that the "lorlelix.backend" property already names).
 */
object AppDriver {
    var backend: Backend? = null

    /** Fresh process state, and a fresh stand-in unless one is named. */
    fun start(allowance: Int = 5) {
        // ValueHelper keeps these for the life of the process, so each test resets them.
        ValueHelper.API_SHOW_URL = true
        ValueHelper.API_URL_TO_SHOW = ""
        // Starts a new Backend unless the property names a backend this object did not start. A
        // backend this object did start is replaced.
        if (System.getProperty(RetrofitHelper.BACKEND_PROPERTY) == null || backend != null) {
            backend?.stop()
            backend = Backend(allowance = allowance).start()
            System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend!!.address)
        }
    }

    fun stop() {
        backend?.stop()
        backend = null
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
    }

    /**
     * Built on each access over the app's one preferences file.
     */
    val prefs get() = SharedPreferenceHelper.build(RuntimeEnvironment.getApplication())

    /** The manifest's launcher activity, started by the launcher intent, and where it leads. */
    fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // single() fails unless the manifest has exactly one launcher activity.
        val info = context.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        intent.setClassName(info.packageName, info.name)
        return follow(open(intent))
    }

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume, so it is on screen.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun <T : Activity> open(type: Class<T>): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

    /** Opens each screen of the app the last one started, until one starts no other. */
    fun follow(from: Activity): Activity {
        var current = from
        while (true) {
            idle()
            // nextStartedActivity removes the intent it returns; null means nothing more was
            // started.
            val next = shadowOf(current).nextStartedActivity ?: return current
            // Intents without a component, such as implicit ones, are skipped.
            if (next.component != null) current = open(next)
        }
    }

    /**
     * Signs in through the account screen as a user would (the stand-in registers a new number)
     * and opens the screen it leads to.
     */
    fun signIn(number: String = "9876543210", password: String = "secret"): Activity {
        prefs.setString("lang", "en")
        prefs.setBool("checked", true)
        prefs.setString("sid", "")
        val account = open(CheckAccountDetailsActivity::class.java)
        account.findViewById<TextView>(R.id.phoneNumberEt).text = number
        account.findViewById<TextView>(R.id.passwordEt).text = password
        account.findViewById<View>(R.id.enterBtn).performClick()
        // A stored sid is the sign that the login reply has arrived.
        waitUntil("sign in") { prefs.getString("sid").isNotEmpty() }
        return follow(account)
    }

    /**
     * Runs what is queued on the main looper, where Retrofit replies and posted callbacks land.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper for two seconds, so that replies already on their way arrive. */
    fun settle() = repeat(100) { idle(); Thread.sleep(20) }

    /** Runs the main looper, as replies of the network arrive, until condition holds. */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        // Gives up after 15 s by throwing IllegalStateException, naming what.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    fun waitForDialog(title: String): AlertDialog {
        // The title is checked too, since the latest dialog may still be an earlier one.
        waitUntil("dialog '$title'") { dialog()?.isShowing == true && titleOf(dialog()!!) == title }
        return dialog()!!
    }

    /** Presses a dialog's button; its handler runs from the main looper. */
    fun press(dialog: AlertDialog, which: Int = AlertDialog.BUTTON_POSITIVE) {
        dialog.getButton(which).performClick()
        // Idling lets the button's handler finish before this returns.
        idle()
    }

    fun titleOf(dialog: Dialog): String =
        dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() ?: ""

    fun messageOf(dialog: Dialog): String =
        dialog.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ""

    /** The texts the screen shows, in layout order. */
    fun shownTexts(activity: Activity): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            // isShown also needs every parent to be visible, so texts of hidden blocks are left
            // out.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}
