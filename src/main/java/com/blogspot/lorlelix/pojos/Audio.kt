package com.blogspot.lorlelix.pojos

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * This POJO is for recording audio link data.
 */
class Audio : Serializable {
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
     * Default Constructor.
     */
    init {
        // Empty strings keep every non-null property filled before Gson sets only the keys it
        // finds.
        url = ""
        type = ""
        size = ""
    }

    companion object {
        /**
         * ID for serialization.
         */
        private const val serialVersionUID = 5204679363009426303L
    }
}
