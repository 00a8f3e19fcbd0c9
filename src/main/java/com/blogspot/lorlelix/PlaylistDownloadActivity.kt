package com.blogspot.lorlelix

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.blogspot.lorlelix.helpers.PermissionHelper
import com.blogspot.lorlelix.helpers.RetrofitHelper
import com.blogspot.lorlelix.helpers.SharedPreferenceHelper
import com.blogspot.lorlelix.helpers.ValueHelper
import com.blogspot.lorlelix.helpers.db.DatabaseHelper
import com.blogspot.lorlelix.pojo.SaveLinkFormat
import com.blogspot.lorlelix.pojo.video_raw.VideoRawFormat
import com.blogspot.lorlelix.pojos.OnlineData
import com.blogspot.lorlelix.pojos.Video
import com.blogspot.lorlelix.services.BGService
import com.squareup.picasso.Picasso

import java.nio.charset.Charset

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlaylistDownloadActivity : AppCompatActivity(), Callback<OnlineData> {

    private lateinit var loadingDialog: AlertDialog
    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper.Companion.Container
    private lateinit var allVideoData : OnlineData
    private lateinit var vidContainerLL : LinearLayout
    
    private var closedActivity = false
    private var missedReply: Pair<Call<OnlineData>, Response<OnlineData>>? = null
    private var askedOnce = false
    private var totalVideo = 0
    private var nextVideoIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferenceHelper = SharedPreferenceHelper.build(this)
        setContentView(R.layout.activity_playlist_download)

        vidContainerLL = findViewById(R.id.vidContainerLL)

        checkPermissionFirst()
        // With a null group, this call only copies the saved "quality" and "vtype" values onto the
        // radio buttons. The listeners are attached after this call, so the restore does not write
        // the preferences back.
        checkChanged(null, 0) // For default selections ...
        
        findViewById<Button>(R.id.startBtn).setOnClickListener { downloadAllVideos() }
        findViewById<RadioGroup>(R.id.qualityGroup).setOnCheckedChangeListener { group, checkedId -> checkChanged(group, checkedId) }
        findViewById<RadioGroup>(R.id.typeGroup).setOnCheckedChangeListener { group, checkedId -> checkChanged(group, checkedId) }
    }

    private fun checkChanged(group: RadioGroup?, checkedId: Int) {
        // A non-null group means the user made a change. Only the preference for the tapped button
        // is stored, and the buttons are left as they are.
        if (group != null){
            if (checkedId == R.id.highRadio){ // High
                sharedPreferenceHelper.setInt("quality", 1)
            } else if (checkedId == R.id.lowRadio){ // Low
                sharedPreferenceHelper.setInt("quality", 0)
            } else if (checkedId == R.id.mp4Radio){ // mp4
                sharedPreferenceHelper.setInt("vtype", 1)
            } else if (checkedId == R.id.otherRadio){ // other
                sharedPreferenceHelper.setInt("vtype", 0)
            }
            return
        }

        // Because we are using same function for both button ...
        if (sharedPreferenceHelper.getInt("quality") == 1){
            findViewById<RadioButton>(R.id.highRadio).isChecked = true
            findViewById<RadioButton>(R.id.lowRadio).isChecked = false
        } else{
            findViewById<RadioButton>(R.id.highRadio).isChecked = false
            findViewById<RadioButton>(R.id.lowRadio).isChecked = true
        }

        if (sharedPreferenceHelper.getInt("vtype") == 1){
            findViewById<RadioButton>(R.id.mp4Radio).isChecked = true
            findViewById<RadioButton>(R.id.otherRadio).isChecked = false
        }
        else{
            findViewById<RadioButton>(R.id.mp4Radio).isChecked = false
            findViewById<RadioButton>(R.id.otherRadio).isChecked = true
        }
        
    }

    private fun downloadAllVideos() {

        // Verified accounts download everything. Unverified ones are checked against "available",
        // the number of videos they may fetch. allVideoData is only set in showContents, after a
        // 1001 playlist response; a tap before that does nothing.
        if (!::allVideoData.isInitialized) return
        if (!allVideoData.isVerified){
            if (allVideoData.available < 1){
                makeADialogInCurrentActivity(R.string.verify, R.string.verify_to_cross_limit, 4)
            } else{
                // When the allowance is smaller than the playlist, the user can verify or carry on
                // with a partial download.
                if (allVideoData.available < allVideoData.totalVideoCount){
                    val noteTitle = "${getString(R.string.limit)} ${allVideoData.available}/${allVideoData.totalVideoCount}"
                    val noteDesc = "${getString(R.string.total_s)} ${allVideoData.totalVideoCount} ${getString(R.string.but_you_can_dload)} ${allVideoData.available}" +
                            " ${getString(R.string.verify_last_part)}"
                    AlertDialog.Builder(this)
                        .setTitle(noteTitle)
                        .setMessage(noteDesc)
                        .setNegativeButton(R.string.verify) { _, _ -> startActivity(Intent(this, VerifyActivity::class.java)) }
                        .setPositiveButton(R.string.later) { _, _ ->  startDownloadingEachVideo()}
                        .show()
                } else{
                    startDownloadingEachVideo()
                }
            }
        } else{
            startDownloadingEachVideo()
        }

    }

    private fun startDownloadingEachVideo() {
        // The list is walked one video at a time. Each finished or failed request calls
        // againDownload, which re-enters here, so this method runs once per video plus one final
        // call.
        totalVideo = allVideoData.videos.size
        if (totalVideo <= 0){
            makeADialogInCurrentActivity(R.string.error_title, R.string.no_links_found_to_download, 3)
            return
        }

        // When the index passes the last video, the chain ends with a closing dialog. Operation
        // code 3 finishes the activity when it is confirmed.
        if (nextVideoIndex >= totalVideo){
            makeADialogInCurrentActivity("Completed", "", 3)
            return
        }
        val video = allVideoData.videos[nextVideoIndex]
        // The index moves forward before the request is sent. A video whose lookup fails is
        // therefore skipped rather than retried.
        nextVideoIndex++

        // For every video ...
        val alertDialog = AlertDialog.Builder(this)
            .setCancelable(false).setTitle(R.string.downloading_colon).setMessage(video.title).create()
        alertDialog.show()


        // An empty videoId skips the network work, and the loop moves straight to the next entry.
        if (video.videoId.isNotEmpty()){ // We have to find download links ...
            // The "dltype" preference chooses what the server is asked for: 1 means audio, and any
            // other value means video.
            val type = if (sharedPreferenceHelper.getInt("dltype") == 1) "audio" else "video" // 0 video, 1 audio
            val raw = VideoRawFormat(video.videoId)
            RetrofitHelper.getWebService().getRawDataFromYt("https://www.youtube.com/youtubei/v1/player?key=API_KEY"
                , raw).enqueue(object : Callback<ResponseBody>{
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    try {
                        if (response.code() == 200){
                            // A 200 response with no body still moves on to the next video, so the
                            // chain never stalls.
                            val body = response.body() ?: return againDownload(alertDialog)

                            val data = String(body.bytes(), Charset.defaultCharset())

                            // Now we are going to get server data for available videos ...
                            RetrofitHelper.getWebService().getVideoLists("https://api.backend.example/video.php"
                                , sharedPreferenceHelper.getString("sid"), data, type).enqueue(object : Callback<OnlineData>{
                                override fun onResponse(call: Call<OnlineData>, response: Response<OnlineData>) {

                                    if (response.code() == 200){
                                        val serverData = response.body()
                                        if (serverData != null){
                                            try {
                                                // Only code 1001 adds a row to the database. Any
                                                // other code, or an exception, is dropped silently,
                                                // and the loop continues.
                                                if (serverData.code == 1001)
                                                    addToDB(serverData) // Similar to download pattern but we will add into db ...
                                            } catch (e: Exception) {
                                            }
                                        }
                                    }

                                    // This runs whatever the outcome of the server call, so every
                                    // video advances the chain exactly once.
                                    againDownload(alertDialog)
                                }

                                override fun onFailure(call: Call<OnlineData>, t: Throwable) {
                                    againDownload(alertDialog)
                                }

                            })

                        } else{
                            againDownload(alertDialog)
                        }
                    } catch (e: Exception) {
                        againDownload(alertDialog)
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    againDownload(alertDialog)
                }

            })

        } else{
            againDownload(alertDialog)
        }


    }

    // One video data has added
    internal fun addToDB(serverData: OnlineData) {
        // we need just link and title ...
        var videoFullTitle = ValueHelper.getRegexReplacedText(serverData.videoTitle)
        // Titles shorter than 6 characters get an underscore added. For example, "abc" becomes
        // "abc_".
        if (videoFullTitle.length < 6)
            videoFullTitle += "_" // Fix the title name length for unwanted reasons ...

        // With vtype 0 the extension filter is the empty string, and contains("") is always true,
        // so every video type qualifies.
        val selectedVideoExt = if (sharedPreferenceHelper.getInt("vtype") == 1) "mp4" else ""
        val highQuality = (sharedPreferenceHelper.getInt("quality") == 1)

        // Video links are preferred. Audio links are only used when there are no videos.
        if (serverData.downloadLinks.videos.isNotEmpty()){ // We prefer video
            // The scan starts from the first entry of the selected type (the first entry when none
            // has it). For high quality it keeps the largest size, and for low quality the
            // smallest; sizes such as "96.0 KB" and "1.2 MB" are compared as numbers.
            var selectedVideo = serverData.downloadLinks.videos.firstOrNull { it.type.contains(selectedVideoExt) } ?: serverData.downloadLinks.videos[0]
            for (video in serverData.downloadLinks.videos){

                if (video.type.contains(selectedVideoExt)){ // If it on selected video extension ...
                    if (highQuality){ // We want to select heigh size
                        if (sizeInKb(selectedVideo.size) < sizeInKb(video.size))
                            selectedVideo = video
                    } else{
                        if (sizeInKb(selectedVideo.size) > sizeInKb(video.size))
                            selectedVideo = video
                    }

                }

            }

            saveFileIntoDb(selectedVideo.url, videoFullTitle, selectedVideo.type, true)

        } else if (serverData.downloadLinks.audios.isNotEmpty()){ // We are going to download audio ...
            var selectedAudio = serverData.downloadLinks.audios[0]
            for (audio in serverData.downloadLinks.audios){

                if (highQuality){
                    if (sizeInKb(selectedAudio.size) < sizeInKb(audio.size))
                        selectedAudio = audio
                } else{
                    if (sizeInKb(selectedAudio.size) > sizeInKb(audio.size))
                        selectedAudio = audio
                }

            }

            saveFileIntoDb(selectedAudio.url, videoFullTitle, selectedAudio.type, false)
        }

    }

    // A size as the server writes it ("96.0 KB", "1.2 MB"), in KB; 0 when it can't be read.
    private fun sizeInKb(size: String): Double {
        val parts = size.trim().split(" ")
        val scale = when (parts.getOrNull(1)?.uppercase()) {
            "B" -> 1.0 / 1024
            "MB" -> 1024.0
            "GB" -> 1024.0 * 1024
            else -> 1.0
        }
        return (parts[0].toDoubleOrNull() ?: 0.0) * scale
    }

    private fun saveFileIntoDb(url: String, videoFullTitle: String, type: String, video: Boolean) {
        var suffix = "mp4"
        // For a video link the suffix is webm only when the type mentions webm, and mp4
        // otherwise. Audio links derive the suffix from codec names in the type, falling back to
        // mp3.
        if (video){
            suffix = "webm"
            if (!type.contains("webm", true)){
                suffix = "mp4" // It can be mp4, flv, etc
            }
        }else{
            //audios ...
            suffix = if (type.contains("mp4a")) "m4a"
            else if(type.contains("opus")) "opus"
            else if(type.contains("aac")) "aac"
            else if(type.contains("wav")) "wav"
            else "mp3"

        }

        val schemeAndRest = url.split("://")
        val segments = schemeAndRest[1].split("/") // Now we are going to split link into three part
        if (segments.isNotEmpty()){
            val firstPart = "${schemeAndRest[0]}://${segments[0]}/"
            var secondPart = ""
            val maxIndex = segments.size - 1
            var index = 0

            for (segment in segments){
                // Index 0 is the host, which is already in firstPart. The last segment gets no
                // trailing slash.
                if (index != 0){ // We are not going to count at position 0 cause it was before ://
                    secondPart += "$segment${if (index == maxIndex) "" else "/"}"
                }
                index += 1
            }

            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

            // The file name keeps at most the first 60 characters of the title, then adds the
            // suffix.
            val videoName = "${videoFullTitle.take(60)}.$suffix"
            val targetPath = "${downloadsDir.absolutePath}/${videoName}" // We are setting output path as our download folder

            val saveLinkFormat = SaveLinkFormat(firstPart,secondPart, url, targetPath, videoName)
            DatabaseHelper.operation(this).insertIntoDb(SaveLinkFormat.makeTextForAddingDb(saveLinkFormat))

            // Now run our service
            sharedPreferenceHelper.setBool("pause", false)
            startService(Intent(this, BGService::class.java))
        }
    }

    /**
     * Cancelling the current video's dialog before moving on leaves at most one progress dialog on
     * screen.
     */
    internal fun againDownload(alertDialog: AlertDialog){
        alertDialog.cancel()
        startDownloadingEachVideo()
    }

    private fun checkPermissionFirst(){
        // The playlist request starts before the permission check. If the permission dialog is
        // shown, it hides the loading dialog through hideDialog.
        processDownloading()
        if (!PermissionHelper.hasPermissions(this, PermissionHelper.getPermissionList(2)))
            makeADialogInCurrentActivity(R.string.permission_needed, R.string.details_on_notification_perms, 2)
    }

    // Show dialog and run API
    private fun processDownloading() {

        // The Cancel button closes the activity. A response that arrives later is skipped while
        // closedActivity is set.
        loadingDialog = AlertDialog.Builder(this)
            .setCancelable(false).setMessage(R.string.loading)
            .setNegativeButton(R.string.cancel) { _, _ ->
                loadingDialog.cancel()
                finish()
            }
            .create()
        loadingDialog.show()

        val ytLink = sharedPreferenceHelper.getString("ytlink")
        // Without a stored "ytlink" there is nothing to fetch, so the activity shows an error and
        // closes on confirmation.
        if (ytLink.isEmpty()){
            makeADialogInCurrentActivity(R.string.error_title, R.string.link_not_found, 3)
            return
        }

        downloadVideoRawData(ytLink)
    }

    private fun downloadVideoRawData(link: String) {
        val call = RetrofitHelper.getWebService().getVideosFromPlaylist("https://api.backend.example/playlist.php"
            , sharedPreferenceHelper.getString("sid"), link)
        call.enqueue(this)
    }

    override fun onPause() {
        // Responses that arrive while the activity is paused are kept in onResponse and handled
        // in onResume.
        closedActivity = true
        super.onPause()
    }

    override fun onResume() {
        closedActivity = false
        super.onResume()
        missedReply?.let { missedReply = null; onResponse(it.first, it.second) }
    }


    override fun onResponse(call: Call<OnlineData>, response: Response<OnlineData>) {
        try {
            // A paused activity keeps the playlist result for onResume, including the preference
            // updates below.
            if (closedActivity) {
                missedReply = Pair(call, response)
                return
            }
            if (response.code() == 200){ // Response code
                val serverData = response.body()
                if (serverData == null){ // Response body
                    makeADialogInCurrentActivity(R.string.connection_error, R.string.connection_err_details, 3)
                } else{
                    // We Donot need these data but we will update it local ...
                    sharedPreferenceHelper.setBool("verified", serverData.isVerified)
                    sharedPreferenceHelper.setBool("refard", serverData.isReffard)
                    // We got response now check the response code
                    when (serverData.code) {
                        // Code 0 means the session is not valid. The stored sid is cleared so the
                        // next screen asks for a login.
                        0 -> {
                            sharedPreferenceHelper.setString("sid", "")
                            Toast.makeText(this, R.string.you_are_not_logged, Toast.LENGTH_LONG).show()
                            finish()
                        }
                        1001 -> { // Success, show the playlist videos
                            showContents(serverData)
                        }
                        else -> {
                            if (serverData.code == 3)
                                makeADialogInCurrentActivity(getString(R.string.error_title), ValueHelper.getMsgFromCode(this, serverData.code) , 3)
                            else
                                makeADialogInCurrentActivity(getString(R.string.error_title), ValueHelper.getMsgFromCode(this, serverData.code) , 3)
                        }
                    }
                    // The loading dialog is hidden after every body-bearing response. finish() in
                    // code 0 does not stop this line from running.
                    hideDialog()
                }
            } else{
                makeADialogInCurrentActivity(R.string.connection_error, R.string.connection_err_details, 3)
            }
        } catch (e: Exception){
            hideDialog()
        }

    }

    private fun showContents(serverData: OnlineData) {
        allVideoData = serverData

        for (video in serverData.videos){
            // Now make row and add into vidContainerLL
            addNewRowIntoLayout(video)
        }

        // Draw all videos data
        findViewById<TextView>(R.id.totalCountTv).text = "${getString(R.string.total_c_s)}${serverData.totalVideoCount}"
    }

    // Make view row and set data to show data into linear layout
    private fun addNewRowIntoLayout(video: Video) {
        val inflater = LayoutInflater.from(this)
        val v: View = inflater.inflate(R.layout.playlist_row, vidContainerLL, false)

        // Now set data for initial
        Picasso.with(this).load(video.thumbNail).into(v.findViewById<ImageView>(R.id.logoImg)) // Logo img

        val textToDraw = "${getString(R.string.title_c)}${video.title}\n" +
                "${getString(R.string.channel_c)}${video.channelTitle}"

        v.findViewById<TextView>(R.id.titleTv).text = textToDraw

        vidContainerLL.addView(v)
    }

    override fun onFailure(call: Call<OnlineData>, t: Throwable) {
        try {
            makeADialogInCurrentActivity(R.string.network_error, R.string.network_error_details, 3)
        } catch (e: Exception){
            hideDialog()
        }
    }

    // Operation codes: 2 ask permission, 3 close, 4 open verification
    private fun makeADialogInCurrentActivity(title: String, description: String, operationCode: Int){
        // Every message dialog first removes the loading dialog, so the two never stack.
        hideDialog()
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(R.string.okay){ _, _ -> when(operationCode){
                2 -> {
                    // The first confirmation asks for the permissions at runtime. Later
                    // confirmations open the app's settings page instead, where a refused
                    // permission can still be granted.
                    if (askedOnce){
                        PermissionHelper.openPermissionInSettings(this, packageName)
                    } else{
                        askedOnce = true
                        PermissionHelper.askPermissions(this, PermissionHelper.getPermissionList(2), 10)
                    }
                }
                3 -> {
                    finish()
                }
                4 -> {
                    startActivity(Intent(this, VerifyActivity::class.java))
                    // The activity closes after opening verification, so returning from it does
                    // not land back here.
                    finish()
                }
            } }
            .setCancelable(false)
            .show()
    }

    private fun makeADialogInCurrentActivity(title: Int, description: Int, operationCode: Int){
        makeADialogInCurrentActivity(getString(title), getString(description), operationCode)
    }

    private fun hideDialog(){
        try {
            // The exception is swallowed, so calling this repeatedly, or after the dialog is
            // already cancelled, has no effect.
            loadingDialog.cancel()
        } catch (e: Exception) {
        }
    }

}
