package com.blogspot.lorlelix.helpers

/**
 * Reads video ids out of the video site's links.
 */
class YoutubeHelper {
    companion object {
        /**
         * The first match wins. The id stops at the first character other than a letter, digit,
         * '_' or '-', so "youtu.be/abc-1?t=5" gives "abc-1".
         */
        private val ID_PATTERN = Regex("(?:[?&]v=|youtu\\.be/|/shorts/|/embed/)([\\w-]+)")

        /**
         * The id in a watch?v=, youtu.be/, shorts/ or embed/ link, or "" when it names none.
         */
        fun getYouTubeIdFromUrl(url: String): String {
            return ID_PATTERN.find(url)?.groupValues?.get(1) ?: ""
        }
    }
}
