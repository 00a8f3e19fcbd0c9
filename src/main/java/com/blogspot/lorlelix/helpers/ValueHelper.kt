package com.blogspot.lorlelix.helpers

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import com.blogspot.lorlelix.R

/**
 * Values shared by the screens for the life of the process.
 */
class ValueHelper {
    companion object {
        /**
         * True until a fetched settings.json says otherwise; while true the screens fetch it.
         */
        var API_SHOW_URL = true

        /**
         * The page that settings.json asks to show; empty until it is fetched.
         */
        var API_URL_TO_SHOW = ""

        /**
         * The message for a code of the app's backend; unknown codes get a general message.
         */
        fun getMsgFromCode(context: Context, code: Int): String {
            // Codes come in groups by hundreds: 0-3, 101-107, 201-205, 301-305, 401-405 and
            // 1001-1003.
            val message = when (code) {
                0 -> R.string.you_are_not_logged
                1 -> R.string.update_app
                2 -> R.string.you_are_banned
                3 -> R.string.you_have_reached_your_unverified_limit
                101 -> R.string.you_have_entered_wrong_phone_number
                102 -> R.string.you_have_entered_wrong_password
                103 -> R.string.you_have_entered_wrong_country_code
                104 -> R.string.this_phone_number_is_not_registered_with_us
                105 -> R.string.this_phone_number_is_already_registered
                106 -> R.string.password_length_should_be_minimum_4_digits
                107 -> R.string.password_length_is_maximum_50
                201 -> R.string.video_url_is_not_valid_yet
                202 -> R.string.video_id_not_found
                203 -> R.string.private_video
                204 -> R.string.playlist_not_found
                205 -> R.string.signature_protected
                301 -> R.string.uploaded_file_not_found
                302 -> R.string.invalid_image_uploaded
                303 -> R.string.card_type_is_not_allowed
                304 -> R.string.failed_to_upload_your_card
                305 -> R.string.file_processing_error
                401 -> R.string.refer_number_exists
                402 -> R.string.failed_to_update_on_server
                403 -> R.string.all_fields_are_not_filled_properly_please_check_again
                404 -> R.string.page_not_found
                405 -> R.string.access_is_not_permitted_here
                1001 -> R.string.success
                1002 -> R.string.logged_in_successfully
                1003 -> R.string.registration_completed_successfully
                else -> R.string.unknown_message
            }
            return context.getString(message)
        }

        /**
         * The language the app shows: the one set with AppCompatDelegate.setApplicationLocales,
         * else the system's ("bn", "en", "hn", ...).
         */
        fun currentLocale(context: Context): String {
            val appLocales = AppCompatDelegate.getApplicationLocales()
            // A language set by the app wins over the system's first locale.
            val locale = if (appLocales.isEmpty) context.resources.configuration.locales[0] else appLocales[0]
            // Gives "" when no locale is found.
            return locale?.language ?: ""
        }

        /**
         * The title made safe as a file name: each run of other characters than letters (with their
         * marks), digits, '.', '-' and '_' becomes one '_' ("My clip" gives "My_clip").
         */
        fun getRegexReplacedText(title: String): String {
            // A run of such characters collapses to one '_', so "a/b: c" gives "a_b_c". An empty
            // title stays empty, and a leading space gives a leading '_'.
            return title.replace(Regex("[^\\p{L}\\p{M}\\p{N}._-]+"), "_")
        }
    }
}
