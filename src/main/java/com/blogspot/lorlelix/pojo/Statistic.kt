/*
 * Gson-mapped pair of a time format string and a count.
 */
package com.blogspot.lorlelix.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Statistic : Serializable{
    @Expose
    @SerializedName("timeFormat")
    var timeFormat = ""

    @Expose
    @SerializedName("count")
    var count : Int = 0

    constructor()

    companion object {
        // Pins the Java serialization version so stored instances stay readable after the class is
        // recompiled.
        private const val serialVersionUID = -3359047529715921396L
    }

    override fun toString(): String {
        return "Statistic(timeFormat='$timeFormat', count=$count)"
    }

}
