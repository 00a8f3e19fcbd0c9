/*
 * Shows a download picker for a link kept in shared preferences. The video id taken from that link
 * is posted to the player endpoint, and the raw reply is sent with the stored session id and an
 * audio-or-video type to a second web service, whose answer lists the formats as tappable rows.
 * Both requests use Retrofit's enqueue, so results come back in callbacks; a reply to the second
 * request that arrives while the activity is paused is parked and replayed on resume. Tapping a
 * row builds a path in the public Downloads folder, stores a record through DatabaseHelper and
 * starts BGService. Each outcome ends in a modal dialog whose operation code decides whether OK
 * asks for permissions or closes the activity.
 */
package com.blogspot.lorlelix

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.blogspot.lorlelix.helpers.PermissionHelper
import com.blogspot.lorlelix.helpers.RetrofitHelper
import com.blogspot.lorlelix.helpers.SharedPreferenceHelper
import com.blogspot.lorlelix.helpers.ValueHelper
import com.blogspot.lorlelix.helpers.YoutubeHelper
import com.blogspot.lorlelix.helpers.db.DatabaseHelper
import com.blogspot.lorlelix.pojo.SaveLinkFormat
import com.blogspot.lorlelix.pojo.video_raw.VideoRawFormat
import com.blogspot.lorlelix.pojos.Audio
import com.blogspot.lorlelix.pojos.OnlineData
import com.blogspot.lorlelix.pojos.Video
import com.blogspot.lorlelix.services.BGService
import com.squareup.picasso.Picasso
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.nio.charset.Charset

/**
 * The activity is itself the Callback for the second request, so its onResponse and onFailure
 * below receive the OnlineData reply.
 */
class VideoDownloadActivity : AppCompatActivity(), Callback<OnlineData> {
    /**
     * Filled by showContents from the reply; only one of videos and audios gets entries per reply,
     * and downloadLinkOf relies on that to know which list a row index points into.
     */
    private val videos = ArrayList<Video>()
    private val audios = ArrayList<Audio>()
    private lateinit var videoListLayout: LinearLayout
    private lateinit var loadingDialog: AlertDialog
    /**
     * The first OK on a permission dialog asks the system for permissions; every later OK opens
     * the app's settings page instead.
     */
    private var askedOnce: Boolean = false
    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper.Companion.Container
    /**
     * Cleaned title from the reply, later cut to 60 characters and used as the file name base.
     */
    private var videoFullTitle = ""
    private var closedActivity = false
    /**
     * Holds at most one parked reply; a second reply while paused overwrites the first.
     */
    private var missedReply: Pair<Call<OnlineData>, Response<OnlineData>>? = null
    private lateinit var testTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferenceHelper = SharedPreferenceHelper.build(this)
        setContentView(R.layout.activity_video_download)
        videoListLayout = findViewById(R.id.listLayout)
        testTv = findViewById(R.id.test)
        // Must come after sharedPreferenceHelper is assigned above, because processDownloading
        // reads the stored link through it.
        checkPermissionFirst()
        val cancelBtn = findViewById<Button>(R.id.cancelBtn)
        cancelBtn.setOnClickListener {
            finish()
        }
    }

    private fun checkPermissionFirst() {
        // The fetch starts before permissions are checked and keeps running either way; if the
        // permission dialog is shown, it cancels the loading dialog through hideDialog while the
        // request is still in flight.
        processDownloading()
        if (!PermissionHelper.hasPermissions(
                this,
                PermissionHelper.getPermissionList(2)
            )
        ) {
            // Operation code 2 makes OK request permissions rather than close the activity.
            makeADialogInCurrentActivity(
                R.string.permission_needed,
                R.string.details_on_notification_perms,
                2
            )
        }
    }

    private fun processDownloading() {
        // Back cannot dismiss this dialog, so the Cancel button, which also finishes the activity,
        // is the only way out; the lambda reads loadingDialog only when clicked, after the
        // assignment has finished.
        loadingDialog =
            AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.loading)
                .setNegativeButton(
                    R.string.cancel
                ) { _: DialogInterface, _: Int ->
                    loadingDialog.cancel()
                    finish()
                }
                .create()
        loadingDialog.show()
        val ytLink: String = sharedPreferenceHelper.getString("ytlink")
        // With no usable link nothing is requested, and code 3 makes OK close the activity.
        if (ytLink.isEmpty()) {
            makeADialogInCurrentActivity(R.string.error_title, R.string.link_not_found, 3)
        } else {
            downloadVideoRawData(ytLink)
        }
    }

    private fun downloadVideoRawData(ytLink: String) {
        loadingDialog.setTitle("Contacting with youtube.")
        // Only the id extracted from the link goes into the request body.
        val videoRawFormat = VideoRawFormat(YoutubeHelper.getYouTubeIdFromUrl(ytLink))
        val call = RetrofitHelper.getWebService()
            .getRawDataFromYt("https://www.youtube.com/youtubei/v1/player?key=API_KEY", videoRawFormat)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>,
            ) {
                try {
                    loadingDialog.setTitle("Fetching data.")
                    // Only status 200 moves on; any other status, a null body or an exception
                    // while reading all end in the same network error dialog.
                    if (response.code() == 200) {
                        val body = response.body()
                        if (body == null) {
                            networkErrorMsg()
                        } else {
                            // The whole body is read into memory with the platform default charset
                            // and passed unchanged to the second service.
                            val data = String(
                                body.bytes(),
                                Charset.defaultCharset()
                            )
                            // A stored dltype of 1 asks for audio; any other value asks for video.
                            val type = if (sharedPreferenceHelper.getInt("dltype") == 1) {
                                "audio"
                            } else {
                                "video"
                            }
                            val webService = RetrofitHelper.getWebService()
                            // The result of this request arrives in this activity's onResponse or
                            // onFailure.
                            webService.getVideoLists(
                                "https://backend.example/video.php",
                                sharedPreferenceHelper.getString("sid"),
                                data,
                                type
                            ).enqueue(this@VideoDownloadActivity)
                        }
                    } else {
                        networkErrorMsg()
                    }
                } catch (ex: Exception) {
                    networkErrorMsg()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                networkErrorMsg()
            }

        })
    }

    override fun onResponse(call: Call<OnlineData>, response: Response<OnlineData>) {
        try {
            // closedActivity is set in onPause. A reply arriving while the activity is paused is
            // kept and handled in onResume.
            if (closedActivity) {
                missedReply = Pair(call, response)
                return
            }
            if (response.code() == 200) {
                val serverData = response.body()
                if (serverData == null) {
                    makeADialogInCurrentActivity(
                        getString(R.string.connection_error),
                        getString(R.string.connection_err_details)
                    )
                } else {
                    // Both flags are saved before the code is examined, so they change even when
                    // the reply reports an error.
                    sharedPreferenceHelper.setBool("verified", serverData.isVerified)
                    sharedPreferenceHelper.setBool("refard", serverData.isReffard)
                    // Code 0 clears the session id and closes the activity, 1001 fills the list,
                    // and any other code shows the message ValueHelper maps to it.
                    when (serverData.code) {
                        0 -> {
                            sharedPreferenceHelper.setString("sid", "")
                            Toast.makeText(this, R.string.you_are_not_logged, Toast.LENGTH_LONG)
                                .show()
                            finish()
                        }
                        1001 -> {
                            showContents(serverData)
                        }
                        else -> {
                            // Codes 3 and 0 both close the activity when OK is pressed, since only
                            // code 2 acts differently in the dialog.
                            if (serverData.code == 3) {
                                makeADialogInCurrentActivity(
                                    getString(R.string.error_title),
                                    ValueHelper.getMsgFromCode(this, serverData.code),
                                    3
                                )
                            } else {
                                makeADialogInCurrentActivity(
                                    getString(R.string.error_title),
                                    ValueHelper.getMsgFromCode(this, serverData.code)
                                )
                            }
                        }
                    }
                    // For code 1001 this is what removes the loading dialog; the error branches
                    // have already cancelled it inside makeADialogInCurrentActivity.
                    hideDialog()
                }
            } else {
                makeADialogInCurrentActivity(
                    getString(R.string.connection_error),
                    getString(R.string.connection_err_details)
                )
            }
        } catch (ex: Exception) {
            // An exception here only dismisses the loading dialog and shows no message.
            hideDialog()
        }
    }

    private fun addNewRowIntoLayout(
        height: String,
        width: String,
        type: String,
        size: String,
        position: Int
    ) {
        // Rows are inflated without attaching, so that layout params come from videoListLayout;
        // each row is added explicitly at the end.
        val inflater = LayoutInflater.from(this)
        val subView: View =
            inflater.inflate(R.layout.video_list_row, videoListLayout, false)
        val heightTv = subView.findViewById<TextView>(R.id.heightTv)
        heightTv.text = height
        // The width text goes into the view with id weightTv.
        val widthTv = subView.findViewById<TextView>(R.id.weightTv)
        widthTv.text = width
        val typeTv = subView.findViewById<TextView>(R.id.typeTv)
        typeTv.text = type
        val sizeTv = subView.findViewById<TextView>(R.id.sizeTv)
        sizeTv.text = size
        // The captured position is an index into whichever of videos or audios was filled.
        subView.setOnClickListener {
            downloadLinkOf(position)
        }
        videoListLayout.addView(subView)
    }

    private fun downloadLinkOf(position: Int) {
        // If videos is empty, a row can only come from audios (type 1); otherwise it is a video
        // row (type 0).
        if (videos.isEmpty() and audios.isEmpty()) {
            makeADialogInCurrentActivity(R.string.not_found_title, R.string.selected_video_not_available)
        } else if(videos.isEmpty()){
            downloadTheFileNow(position, 1)
        }else{
            downloadTheFileNow(position, 0)
        }
    }

    private fun downloadTheFileNow(position: Int, type: Int) {
        try {
            // Video types are checked for webm ignoring case, anything else gives mp4; audio
            // checks are case-sensitive and run in order, so a type containing both mp4a and opus
            // gets m4a, and an unmatched type falls back to mp3.
            val ext = if(type == 0){
                if(videos[position].type.contains("webm", true)){
                    "webm"
                }else{
                    "mp4"
                }
            }else{
                if(audios[position].type.contains("mp4a")){
                    "m4a"
                } else if(audios[position].type.contains("opus")){
                    "opus"
                }else if(audios[position].type.contains("aac")){
                    "aac"
                }else if(audios[position].type.contains("wav")){
                    "wav"
                }else{
                    "mp3"
                }
            }
            val dl:String = if(type == 0){
                videos[position].url
            }else{
                audios[position].url
            }
            // Split the link into "scheme://host/" and the remaining path
            val schemeAndRest = dl.split("://")
            val segments = schemeAndRest[1].split("/")
            if (segments.isEmpty()) {
                makeADialogInCurrentActivity(
                    R.string.error_title,
                    R.string.selected_video_not_available
                )
            } else {
                var secondPart = ""
                var index = 0
                val firstPart = schemeAndRest[0] + "://" + segments[0] + "/"
                val maxIndex = segments.size - 1
                // Skips segment 0, the host, and joins the rest with "/" but no slash after the
                // last, so the example gives "a/b/c?x=1".
                segments.forEach { part ->
                    if (index != 0) {
                        secondPart += if (index != maxIndex) {
                            "$part/"
                        } else {
                            part
                        }
                    }
                    index++
                }
                val downloadsDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )
                // Example: a title "My clip" with ext mp4 gives "My clip.mp4"; longer titles are
                // cut to their first 60 characters before the extension.
                val videoName = videoFullTitle.take(60) + "." + ext
                val targetPath = downloadsDir.absolutePath + "/" + videoName
                val saveLinkFormat = SaveLinkFormat(firstPart, secondPart, dl, targetPath, videoName)
                // The record is stored first, then the pause flag is cleared and BGService
                // started; the success dialog uses code 3, so OK closes the activity.
                DatabaseHelper.operation(this)
                    .insertIntoDb(SaveLinkFormat.makeTextForAddingDb(saveLinkFormat))
                makeADialogInCurrentActivity(R.string.success, R.string.added_to_query, 3)
                sharedPreferenceHelper.setBool("pause", false)
                startService(Intent(this, BGService::class.java))
            }
        } catch (ex: Exception) {
            // An exception whose localizedMessage is null is dropped without a dialog, leaving the
            // list on screen.
            if (ex.localizedMessage != null) {
                makeADialogInCurrentActivity(ex.message.toString(), ex.localizedMessage!!)
            }
        }
    }

    private fun showContents(serverData: OnlineData) {
        try {
            // Titles shorter than six characters after cleaning get "_" appended, e.g. "abc"
            // becomes "abc_".
            videoFullTitle = ValueHelper.getRegexReplacedText(serverData.videoTitle)
            if (videoFullTitle.length < 6) {
                videoFullTitle += "_"
            }
            var detailedText = ""
            detailedText += getString(R.string.title) + serverData.videoTitle + "\n\n"
            detailedText += getString(R.string.author) + serverData.author + "\n\n"
            detailedText += getString(R.string.view) + serverData.viewCount + getString(R.string.times) + " " + "\n\n"
            detailedText += getString(R.string.length) + serverData.lengthSeconds + getString(R.string.seconds) + "\n\n"
            // The description is cut to 300 characters and "..." is always appended, even when
            // nothing was cut.
            detailedText += getString(
                R.string.short_des
            ) + serverData.shortDescription
                .take(300) + "..." + "\n\n"
            val videoTitleTv = findViewById<TextView>(R.id.videoTitleTv)
            videoTitleTv.text = serverData.videoTitle
            val detailTv = findViewById<TextView>(R.id.detailsTv)
            detailTv.text = detailedText
            // Video links take priority; audio rows appear only when the reply has no video links.
            if (serverData.downloadLinks.videos.isNotEmpty()) {
                // Position is both the insert index and the row's tag, so row n maps to videos[n].
                var position = 0
                serverData.downloadLinks.videos.forEach { video ->
                    videos.add(position, video)
                    addNewRowIntoLayout(
                        "${video.height} px",
                        "${video.width} px",
                        video.type,
                        video.size,
                        position
                    )
                    position++
                }
            } else {
                if (serverData.downloadLinks.audios.isNotEmpty()) {
                    var position = 0
                    serverData.downloadLinks.audios.forEach { audio ->
                        audios.add(position, audio)
                        addNewRowIntoLayout("N/A", "N/A", audio.type, audio.size, position)
                        position++
                    }
                } else {
                    // With neither list filled, a message and a Back button replace the rows.
                    val tv = TextView(this)
                    tv.text = getString(R.string.no_links_found_to_download)
                    videoListLayout.addView(tv)
                    val btn = Button(this)
                    btn.setText(R.string.back)
                    btn.setOnClickListener {
                        finish()
                    }
                    videoListLayout.addView(btn)
                }
            }
            if (serverData.videoPictures.isNotEmpty()) {
                // The last picture in the list is the one loaded.
                Picasso.with(this)
                    .load(serverData.videoPictures.last().src)
                    .into(findViewById<ImageView>(R.id.videoImage))
            } else {
                Toast.makeText(this, "Count=${serverData.videoPictures.count()} images", Toast.LENGTH_LONG)
                    .show()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Called for transport failures of the second request; a failure while showing the dialog only
     * dismisses the loading dialog.
     */
    override fun onFailure(call: Call<OnlineData>, t: Throwable) {
        try {
            networkErrorMsg()
        } catch (ex: Exception) {
            hideDialog()
        }
    }

    private fun networkErrorMsg() {
        makeADialogInCurrentActivity(R.string.network_error, R.string.network_error_details)
    }

    override fun onPause() {
        // Set before the superclass call; onResponse reads it to decide whether to park a reply.
        closedActivity = true
        super.onPause()
    }

    override fun onResume() {
        closedActivity = false
        super.onResume()
        // The field is cleared before replaying, and closedActivity is already false, so the
        // replayed reply is handled rather than parked again.
        missedReply?.let { missedReply = null; onResponse(it.first, it.second) }
    }

    private fun makeADialogInCurrentActivity(
        title: String,
        description: String,
        operationCode: Int
    ) {
        // Cancels the loading dialog first, so it never stays stacked behind the message dialog.
        hideDialog()
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(
                R.string.okay
            ) { _: DialogInterface, _: Int ->
                if (operationCode == 2) {
                    // Request code 10 is the one passed for the permission prompt.
                    if (askedOnce) {
                        PermissionHelper.openPermissionInSettings(this, packageName)
                    } else {
                        askedOnce = true
                        PermissionHelper.askPermissions(
                            this,
                            PermissionHelper.getPermissionList(2),
                            10
                        )
                    }
                } else {
                    // Every operation code other than 2 closes the activity on OK.
                    finish()
                }
            }.setCancelable(false)
            .show()
    }

    private fun hideDialog() {
        // Exceptions from cancel, such as loadingDialog not being initialized yet, are ignored.
        try {
            loadingDialog.cancel()
        } catch (ex: Exception) {
        }
    }

    private fun makeADialogInCurrentActivity(title: String, description: String) {
        // Default operation code 0, which closes the activity on OK.
        makeADialogInCurrentActivity(title, description, 0)
    }

    private fun makeADialogInCurrentActivity(title: Int, description: Int, operationCode: Int) {
        // Resolves both string resources before delegating.
        makeADialogInCurrentActivity(getString(title), getString(description), operationCode)
    }

    private fun makeADialogInCurrentActivity(title: Int, description: Int) {
        makeADialogInCurrentActivity(title, description, 0)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the permissions are checked again; the fetch started in onCreate is not repeated.
        if (!PermissionHelper.hasPermissions(this, PermissionHelper.getPermissionList(2)))
            // On this repeat dialog askedOnce is already true, so OK opens the settings page
            // instead of asking again.
            makeADialogInCurrentActivity(R.string.permission_needed, R.string.details_on_notification_perms, 2)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
