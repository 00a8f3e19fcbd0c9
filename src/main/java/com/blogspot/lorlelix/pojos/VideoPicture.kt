package com.blogspot.lorlelix.pojos

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * This POJO is for recording one picture of a video.
 */
class VideoPicture : Serializable {
    @Expose
    @SerializedName("src")
    var src: String = ""

    override fun toString(): String {
        return "VideoPicture(src='$src')"
    }

    /**
     * A fixed serialVersionUID keeps serialized pictures readable after compatible changes to the
     * class.
     */
    companion object {
        /**
         * ID for serialization.
         */
        private const val serialVersionUID = 1L
    }
}
