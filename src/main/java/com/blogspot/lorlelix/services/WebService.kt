/*
 * Declares the Retrofit HTTP calls the app makes. Every method takes its endpoint through @Url
 * instead of a fixed path. Most are form-encoded POSTs that send the session id as "sid" and
 * return Call<OnlineData>. getRawDataFromYt sends a JSON body and uploadFile sends multipart data.
 * Each method only builds a Call, and nothing is sent until the caller executes or enqueues it.
 */
package com.blogspot.lorlelix.services

import com.blogspot.lorlelix.pojo.CheckingData
import com.blogspot.lorlelix.pojo.video_raw.VideoRawFormat
import com.blogspot.lorlelix.pojos.OnlineData

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface WebService {

    @FormUrlEncoded
    @POST
    fun freshCall(
        @Url url:String,
        @Field("sid") sessionId: String,
    ): Call<OnlineData>

    /**
     * The VideoRawFormat body is serialized by the Retrofit instance's converter. The reply stays
     * a raw ResponseBody for the caller to parse.
     */
    @Headers("Content-Type: application/json")
    @POST
    fun getRawDataFromYt(
        @Url youTubeFrameUrl: String,
        @Body context: VideoRawFormat
    ): Call<ResponseBody>

    /**
     * Each image part carries its own name and content inside MultipartBody.Part.
     */
    @POST
    @Multipart
    fun uploadFile(
        @Url url: String,
        @Part("sid") sessionId: String,
        @Part("cardType") cardType: String,
        @Part frontImage: MultipartBody.Part,
        @Part backImage: MultipartBody.Part,
    ): Call<OnlineData>

    @GET
    fun getCheckingData(
        @Url url: String
    ): Call<CheckingData>

    @FormUrlEncoded
    @POST
    fun getVideoLists(
        @Url url: String,
        @Field("sid") sessionId: String,
        @Field("video_data") videoData: String,
        @Field("type") dataType: String,
    ): Call<OnlineData>

    @FormUrlEncoded
    @POST
    fun getVideosFromPlaylist(
        @Url url: String,
        @Field("sid") sessionId: String,
        @Field("playlistUrl") ytVideoUrl: String,
    ): Call<OnlineData>

    @FormUrlEncoded
    @POST
    fun checkVideoOrPlaylist(
        @Url url: String,
        @Field("sid") sessionId: String,
        @Field("url") youtubeLink: String
    ): Call<OnlineData>

    /**
     * Kotlin callers that omit msg send show=ok.
     */
    @FormUrlEncoded
    @POST
    fun getStatistics(
        @Url url: String,
        @Field("show") msg: String = "ok"
    ): Call<OnlineData>

    @FormUrlEncoded
    @POST
    fun saveRefer(
        @Url url: String,
        @Field("sid") sessionId: String,
        @Field("value") refer: String,
        @Field("type") type: String,
    ): Call<OnlineData>

    @FormUrlEncoded
    @POST
    fun postLoginData(
        @Url url: String,
        @Field("countryCode") countryCode: String,
        @Field("phone") phoneNumber: String,
        @Field("password") password: String
    ): Call<OnlineData>

}
