/*
 * Holds the video and audio link lists that Gson fills from the "videos" and "audios" JSON keys;
 * both lists start empty, and the class is Java-serializable.
 */
package com.blogspot.lorlelix.pojos

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * This POJO is for recording download links.
 */
class DownloadLinks : Serializable {
    @Expose
    @SerializedName("videos")
    var videos: List<Video> = ArrayList()

    @Expose
    @SerializedName("audios")
    var audios: List<Audio> = ArrayList()

    companion object {
        /**
         * ID for serialization.
         */
        private const val serialVersionUID = -8093501711909125264L
    }
}
