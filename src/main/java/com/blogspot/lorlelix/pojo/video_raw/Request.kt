/*
 * Request section of the request JSON: an SSL flag and two lists that start empty, so they
 * serialize as [] instead of being left out.
 */
package com.blogspot.lorlelix.pojo.video_raw

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Request :Serializable{
    @SerializedName("useSsl")
    @Expose
    var useSsl = true

    @SerializedName("internalExperimentFlags")
    @Expose
    var internalExperimentFlags : List<String?> =  arrayListOf()

    @SerializedName("consistencyTokenJars")
    @Expose
    var consistencyTokenJars : List<String> = arrayListOf()

}
