/*
 * Gson-mapped check result: a pass flag, a URL, and whether to show that URL.
 */
package com.blogspot.lorlelix.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CheckingData : Serializable {
    @SerializedName("isOk")
    @Expose
    var isOk = false

    @SerializedName("url")
    @Expose
    var url = "https://landing.example/"

    @SerializedName("showUrl")
    @Expose
    var showUrl = false

    override fun toString(): String {
        return "CheckingData(isOk=$isOk, url='$url', showUrl=$showUrl)"
    }
}
