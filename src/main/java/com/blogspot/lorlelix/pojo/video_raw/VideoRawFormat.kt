/*
 * Root of the player request JSON for one video; the id sits at the top level and also feeds the
 * graft URL under context.client.
 */
package com.blogspot.lorlelix.pojo.video_raw

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VideoRawFormat(videoId: String) :Serializable{
    @SerializedName("context")
    @Expose
    var context = Context(videoId)

    @SerializedName("videoId")
    @Expose
    var videoId = videoId

    @SerializedName("playbackContext")
    @Expose
    var playbackContext = PlaybackContext()

    @SerializedName("contentCheckOk")
    @Expose
    var contentCheckOk = false

    @SerializedName("racyCheckOk")
    @Expose
    var racyCheckOk = false

    companion object {
        private const val serialVersionUID = 5477974223585429790L
    }


}
