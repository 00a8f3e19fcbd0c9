/*
 * Client section of the player request JSON, with fixed client identity defaults and a nested
 * web-info object built from the video id.
 */
package com.blogspot.lorlelix.pojo.video_raw

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Client(videoId: String) :Serializable{
    @SerializedName("hl")
    @Expose
    var hl = "en"
    @SerializedName("clientName")
    @Expose
    var clientName = "WEB"
    @SerializedName("clientVersion")
    @Expose
    var clientVersion = "2.20210721.00.00"
    @SerializedName("clientFormFactor")
    @Expose
    var clientFormFactor = "UNKNOWN_FORM_FACTOR"
    @SerializedName("clientScreen")
    @Expose
    var clientScreen = "WATCH"
    @SerializedName("mainAppWebInfo")
    @Expose
    var mainAppWebInfo = MainAppWebInfo(videoId)

    companion object {
        private const val serialVersionUID = 9142126912999909326L
    }
}
