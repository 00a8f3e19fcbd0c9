/*
 * Playback settings nested under playbackContext in the request JSON; it takes no arguments, so
 * every instance starts with the same default values.
 */
package com.blogspot.lorlelix.pojo.video_raw

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ContentPlaybackContext :Serializable{
    @SerializedName("autoCaptionsDefaultOn")
    @Expose
    var autoCaptionsDefaultOn :Boolean = false

    @SerializedName("splay")
    @Expose
    var splay : Boolean = false

    @SerializedName("vis")
    @Expose
    var vis : Int = 0

    @SerializedName("autonavState")
    @Expose
    var autonavState :String = "STATE_NONE"

    @SerializedName("html5Preference")
    @Expose
    var html5Preference :String = "HTML5_PREF_WANTS"

    @SerializedName("lactMilliseconds")
    @Expose
    var lactMilliseconds :String = "-1"

    companion object {
        private const val serialVersionUID = -6879028894457137602L
    }
}
