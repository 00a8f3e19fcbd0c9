/*
 * Carries the page path of the video inside the client section of the request.
 */
package com.blogspot.lorlelix.pojo.video_raw

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MainAppWebInfo(videoId: String) : Serializable{
    @SerializedName("graftUrl")
    @Expose
    var graftUrl = "/watch?v=$videoId"

    companion object {
        private const val serialVersionUID = -914209119598563713L
    }



}
