/*
 * Context object of the request JSON, grouping the client, user and request sections; only the
 * client section depends on the video id, which it passes down.
 */
package com.blogspot.lorlelix.pojo.video_raw

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Context(videoId: String) :Serializable{
    @SerializedName("client")
    @Expose
    var client = Client(videoId)

    @SerializedName("user")
    @Expose
    var user = User()

    @SerializedName("request")
    @Expose
    var request = Request()

    companion object {
        private const val serialVersionUID = 3584437608118973136L
    }

}
