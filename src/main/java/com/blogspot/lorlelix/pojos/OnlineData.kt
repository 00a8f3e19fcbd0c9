/*
 * Holds one video lookup result as read from JSON by Gson: counters and flags, text fields, lists
 * of Video, Statistic and VideoPicture objects, and a DownloadLinks holder. The init block gives
 * every non-list field a non-null default. When Gson builds the object through its no-argument
 * constructor, any key missing from the JSON keeps that default. The class is Java-serializable
 * together with its nested pojos.
 */
package com.blogspot.lorlelix.pojos

import com.blogspot.lorlelix.pojo.Statistic
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * This POJO includes online video data.
 */
class OnlineData : Serializable {
    @Expose
    @SerializedName("available")
    var available: Int

    @Expose
    @SerializedName("isLiveContent")
    var isLiveContent: Boolean

    @Expose
    @SerializedName("isReffard")
    var isReffard: Boolean

    /**
     * The Kotlin property isVerified maps to the JSON key "verified", so renaming the property
     * does not change the name on the wire.
     */
    @Expose
    @SerializedName("verified")
    var isVerified: Boolean

    @Expose
    @SerializedName("totalHit")
    var totalHit: Int

    @Expose
    @SerializedName("totalVideoCount")
    var totalVideoCount: Int

    @Expose
    @SerializedName("videos")
    var videos: List<Video> = ArrayList()

    @Expose
    @SerializedName("statistics")
    var statistics: List<Statistic> = ArrayList()

    @Expose
    @SerializedName("code")
    var code: Int

    @Expose
    @SerializedName("givenUrl")
    var givenUrl: String

    @Expose
    @SerializedName("id")
    var id: String

    @Expose
    @SerializedName("sid")
    var sid: String

    @Expose
    @SerializedName("videoTitle")
    var videoTitle: String

    /**
     * viewCount and lengthSeconds are kept as strings, so a caller must parse them before doing
     * arithmetic; both default to an empty string, not "0".
     */
    @Expose
    @SerializedName("viewCount")
    var viewCount: String

    @Expose
    @SerializedName("author")
    var author: String

    @Expose
    @SerializedName("shortDescription")
    var shortDescription: String

    @Expose
    @SerializedName("channelId")
    var channelId: String

    @Expose
    @SerializedName("lengthSeconds")
    var lengthSeconds: String

    @Expose
    @SerializedName("videoPictures")
    var videoPictures: List<VideoPicture> = ArrayList()

    @Expose
    @SerializedName("downloadLinks")
    var downloadLinks: DownloadLinks

    /**
     * Default Constructor.
     */
    init {
        downloadLinks = DownloadLinks()
        totalHit = 0
        totalVideoCount = 0
        // code starts at 404 rather than 0, so a result whose JSON has no "code" key, or one built
        // directly in code, reads as 404 until it is set.
        code = 404
        givenUrl = ""
        id = ""
        available = 0
        isLiveContent = false
        isReffard = false
        isVerified = false
        sid = ""
        videoTitle = ""
        viewCount = ""
        author = ""
        shortDescription = ""
        channelId = ""
        lengthSeconds = ""
    }

    /**
     * Renders the fields in a fixed order and wraps strings in single quotes; available,
     * isReffard, totalHit and totalVideoCount are left out. Lists print through their elements'
     * toString, so videos show as Video(...) entries. downloadLinks prints in Object's default
     * class-name@hash form because DownloadLinks has no override.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("OnlineData(")
                .append("videos=").append(videos)
                .append(", statistics=").append(statistics)
                .append(", code=").append(code)
                .append(", givenUrl='").append(givenUrl).append('\'')
                .append(", id='").append(id).append('\'')
                .append(", sid='").append(sid).append('\'')
                .append(", videoTitle='").append(videoTitle).append('\'')
                .append(", viewCount='").append(viewCount).append('\'')
                .append(", isLiveContent=").append(isLiveContent)
                .append(", isVerified=").append(isVerified)
                .append(", author='").append(author).append('\'')
                .append(", shortDescription='").append(shortDescription).append('\'')
                .append(", channelId='").append(channelId).append('\'')
                .append(", lengthSeconds='").append(lengthSeconds).append('\'')
                .append(", videoPictures=").append(videoPictures)
                .append(", downloadLinks=").append(downloadLinks)
                .append(')')
        return sb.toString()
    }

    /**
     * Changing this value makes OnlineData bytes serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    companion object {
        /**
         * ID for serialization.
         */
        private const val serialVersionUID = -1307460402242985137L
    }
}
