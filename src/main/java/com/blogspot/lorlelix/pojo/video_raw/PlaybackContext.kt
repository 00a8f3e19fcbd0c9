/*
 * Wraps the content playback settings under the "contentPlaybackContext" key, giving the request
 * its nested playbackContext object.
 */
package com.blogspot.lorlelix.pojo.video_raw

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PlaybackContext : Serializable{
    @SerializedName("contentPlaybackContext")
    @Expose
    var contentPlaybackContext = ContentPlaybackContext()

    companion object {
        private const val serialVersionUID = -1655955880596039271L
    }

}
