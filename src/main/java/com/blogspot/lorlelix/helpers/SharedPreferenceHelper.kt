package com.blogspot.lorlelix.helpers

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored settings ("lang", "sid", "pause", ...), kept in one private preferences file.
 */
class SharedPreferenceHelper {
    companion object {
        private const val PREFERENCES_NAME = "lorlelix"

        fun build(context: Context): Container {
            // Every Container from build works on the same file.
            return Container(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE))
        }

        /**
         * Reads give "", false or 0 for a key that was never set.
         */
        class Container(private val preferences: SharedPreferences) {
            fun getString(key: String): String = preferences.getString(key, "") ?: ""

            /**
             * apply writes to disk in the background, but the new value can be read at once.
             */
            fun setString(key: String, value: String) = preferences.edit().putString(key, value).apply()

            fun getBool(key: String): Boolean = preferences.getBoolean(key, false)

            fun setBool(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

            fun getInt(key: String): Int = preferences.getInt(key, 0)

            fun setInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()
        }
    }
}
