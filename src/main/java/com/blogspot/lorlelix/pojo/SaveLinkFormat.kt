/*
 * A saved download link (URL parts, full URL, target folder, file name, id), turned into
 * Base64-wrapped JSON text for the database and back again; the two companion functions are
 * inverses of each other.
 */
package com.blogspot.lorlelix.pojo

import android.util.Base64

import com.google.gson.Gson

import java.io.Serializable
import java.nio.charset.StandardCharsets

class SaveLinkFormat : Serializable {
    var firstPartOfUrl:String=""
    var secondPartOfUrl:String = ""
    var fullUrl:String =""
    var saveLocation :String =""
    var fileName:String = ""

    /**
     * Written into the JSON like every other field, because the plain Gson instance used here does
     * not skip it.
     */
    var id:Int = 0

    constructor()
    constructor(firstPartOfUrl: String, secondPartOfUrl: String, fullUrl: String, saveLocation: String, fileName: String) {
        this.firstPartOfUrl = firstPartOfUrl
        this.secondPartOfUrl = secondPartOfUrl
        this.fullUrl = fullUrl
        this.saveLocation = saveLocation
        this.fileName = fileName
    }


    companion object{

        /**
         * Encodes the link as Base64 JSON text for storing in the database.
         */
        fun makeTextForAddingDb(saveLinkFormat: SaveLinkFormat):String{
            // Base64.DEFAULT can insert line breaks into long output, which the matching decode
            // accepts.
            return Base64.encodeToString(Gson().toJson(saveLinkFormat).toByteArray(StandardCharsets.UTF_8),Base64.DEFAULT)
        }

        fun getSavedLinkFormatFromDbText(string: String): SaveLinkFormat {
            // Bytes are read as UTF-8 to match the encoding used when writing.
            val json = String(Base64.decode(string,Base64.DEFAULT),StandardCharsets.UTF_8)
            return  Gson().fromJson(json,SaveLinkFormat::class.java)
        }
    }

    override fun toString(): String {
        return "SaveLinkFormat(firstPartOfUrl='$firstPartOfUrl', secondPartOfUrl='$secondPartOfUrl', fullUrl='$fullUrl', saveLocation='$saveLocation', fileName='$fileName', id=$id)"
    }


}
