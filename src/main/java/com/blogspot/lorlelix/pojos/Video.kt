/*
 * Holds one video or link entry read from JSON by Gson: display metadata, a download URL with its
 * type and size, and pixel dimensions. Defaults set in init stand in for any JSON keys that are
 * missing. toString gives the single-quoted form that appears inside OnlineData's own toString
 * output.
 */
package com.blogspot.lorlelix.pojos

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * This class holds link and video information.
 */
class Video : Serializable {
    @Expose
    @SerializedName("height")
    var height: Int

    @Expose
    @SerializedName("width")
    var width: Int

    @Expose
    @SerializedName("title")
    var title: String

    @Expose
    @SerializedName("thumbNail")
    var thumbNail: String

    @Expose
    @SerializedName("videoId")
    var videoId: String

    @Expose
    @SerializedName("channelTitle")
    var channelTitle: String

    @Expose
    @SerializedName("url")
    var url: String

    @Expose
    @SerializedName("type")
    var type: String

    @Expose
    @SerializedName("size")
    var size: String

    /**
     * Default constructor.
     */
    init {
        title = ""
        thumbNail = ""
        videoId = ""
        channelTitle = ""
        url = ""
        type = ""
        // size is text that includes a unit and defaults to "0 KB", unlike Audio, whose size
        // starts empty; height and width start at 0.
        size = "0 KB"
        height = 0
        width = 0
    }

    /**
     * channelTitle is the only field that is not printed.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("Video(")
                .append("title='").append(title).append('\'')
                .append(", thumbNail='").append(thumbNail).append('\'')
                .append(", videoId='").append(videoId).append('\'')
                .append(", url='").append(url).append('\'')
                .append(", type='").append(type).append('\'')
                .append(", size='").append(size).append('\'')
                .append(", height=").append(height)
                .append(", width=").append(width)
                .append(')')
        return sb.toString()
    }

    /**
     * Keep this value fixed so Video objects serialized earlier stay readable.
     */
    companion object {
        /**
         * ID for serialization.
         */
        private const val serialVersionUID = 8424052108797667259L
    }
}
