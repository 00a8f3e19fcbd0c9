package com.blogspot.lorlelix

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

import com.blogspot.lorlelix.helpers.SharedPreferenceHelper
import com.blogspot.lorlelix.helpers.ValueHelper
import com.blogspot.lorlelix.services.BGService

/**
 * Splash screen that applies a language, if one is needed, and then forwards to account checking.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.logo_view)

        startService(Intent(this, BGService::class.java))

        val langFromIntent = this.intent.getStringExtra("lang")

        val storedLang = SharedPreferenceHelper.build(this).getString("lang")

        // A stored language wins over the intent extra. Either is applied only when it differs
        // from the current locale; otherwise the app moves on. This prevents a recreate on every
        // launch.
        if (storedLang.isNotEmpty()) {
            if (storedLang != ValueHelper.currentLocale(this)) {
                changeAppLanguage(storedLang)
            } else {
                goForCheckDetailsActivity()
            }
        } else {
            if (langFromIntent.isNullOrEmpty() || langFromIntent == ValueHelper.currentLocale(this)) {
                goForCheckDetailsActivity()
            } else {
                changeAppLanguage(langFromIntent)
            }
        }
    }

    private fun goForCheckDetailsActivity() {
        val i = Intent(this, CheckAccountDetailsActivity::class.java)
        // CLEAR_TASK together with NEW_TASK makes the target the root of a fresh task, so back
        // cannot return to this splash screen.
        i.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)

        finish()
    }

    private fun changeAppLanguage(language:String) {
        val appLocale = LocaleListCompat.forLanguageTags(language)
        AppCompatDelegate.setApplicationLocales(appLocale)

        // Recreating reruns onCreate under the new locale. The stored language or the extra now
        // matches the current locale and the flow proceeds.
        recreate()
    }
}
