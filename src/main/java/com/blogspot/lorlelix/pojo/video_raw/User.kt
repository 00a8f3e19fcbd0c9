/*
 * User section of the request JSON, holding only a locked safety mode flag that defaults to false.
 */
package com.blogspot.lorlelix.pojo.video_raw

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class User : Serializable{
    @SerializedName("lockedSafetyMode")
    @Expose
    var lockedSafetyMode :Boolean = false

    companion object {
        private const val serialVersionUID = 656969622123698240L
    }

}
