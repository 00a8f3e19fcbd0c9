/*
 * Checks two helpers: the video id taken from each link form a user may paste, and titles turned
 * into file names.
 */
package com.blogspot.lorlelix

import com.blogspot.lorlelix.helpers.ValueHelper
import com.blogspot.lorlelix.helpers.YoutubeHelper
import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules the video and playlist jobs rest on: video ids from links, titles as file names. */
class RulesTest {
    @Test
    fun videoIdIsReadFromEachLinkForm() {
        for (link in listOf(
            "https://www.youtube.com/watch?v=clip0000001",
            "https://m.youtube.com/watch?feature=share&v=clip0000001&t=4",
            "https://youtu.be/clip0000001?si=x",
            "https://www.youtube.com/shorts/clip0000001",
        )) {
            assertEquals(link, "clip0000001", YoutubeHelper.getYouTubeIdFromUrl(link))
        }
        // A playlist link has no video id, and the result is then an empty string.
        assertEquals("", YoutubeHelper.getYouTubeIdFromUrl("https://www.youtube.com/playlist?list=PLstandin01"))
    }

    @Test
    fun titlesAreMadeSafeAsFileNames() {
        assertEquals("My_clip", ValueHelper.getRegexReplacedText("My clip"))
        // Spaces, together with the slash and colon they surround, collapse to one underscore per
        // gap, while the dot and hyphen are kept.
        assertEquals("a_b_c.d-e", ValueHelper.getRegexReplacedText("a / b: c.d-e"))
        // Letters outside the Latin alphabet are kept.
        assertEquals("নদী_গান", ValueHelper.getRegexReplacedText("নদী | গান"))
    }
}
