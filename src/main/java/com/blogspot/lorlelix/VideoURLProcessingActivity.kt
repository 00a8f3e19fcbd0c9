/*
 * Takes a video link from the user, checks storage permission, sends the link with the stored
 * session id to a web service, and routes the reply to a video screen, a playlist screen, a
 * verification prompt or back to the account screen. onCreate wires the views and an embedded
 * browser, restores the saved download type, and may fetch remote settings that add a second page
 * at the top of the layout. The activity itself is the Retrofit callback for both the link check
 * and the logout call, so onResponse uses the closedActivity flag to tell them apart. Preferences
 * hold the session id, last link, download type and verification flags shared with other screens.
 */
package com.blogspot.lorlelix

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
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
import com.blogspot.lorlelix.pojo.CheckingData
import com.blogspot.lorlelix.pojos.OnlineData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both checkVideoOrPlaylist and freshCall enqueue this instance, so their replies arrive in
 * onResponse and onFailure below.
 */
class VideoURLProcessingActivity : AppCompatActivity(), Callback<OnlineData> {
    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper.Companion.Container
    private lateinit var urlEditText: EditText
    private lateinit var downloadBtn: Button
    private lateinit var processingTv: TextView
    /**
     * Set only when the server answers with code 3; from then on every download press opens
     * verification instead of sending the link, for the rest of this instance's life.
     */
    private var needToVerify = false
    /**
     * Set by confirmLogout before the logout request is sent, so onResponse returns at once and
     * the logout reply shows no dialog and stores no flags.
     */
    private var closedActivity = false
    private var youTubeLink = ""
    /**
     * 0 means video and 1 means audio, as derived in checkChanged and persisted under "dltype".
     */
    private var downloadType = 0
    /**
     * Passed to askPermissions so onRequestPermissionsResult can recognise the reply and retry the
     * download.
     */
    private val REQ_SD_CODE = 11
    /**
     * Makes the permission dialog ask the system the first time and open the app's settings page
     * on any later press.
     */
    private var askedOnce = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferenceHelper = SharedPreferenceHelper.build(this)
        setContentView(R.layout.activity_processing_video_url)
        val isVerified = sharedPreferenceHelper.getBool("verified")
        val repeatUser = sharedPreferenceHelper.getBool("repeat_user_path")       /** website to download**/
        val verifyLl = findViewById<LinearLayout>(R.id.verifiedLv)
        val webV = findViewById<WebView>(R.id.ytWebV)
        webV.loadUrl("https://youtube.com")
        val settings = webV.settings
        webV.overScrollMode = View.OVER_SCROLL_NEVER
        settings.javaScriptEnabled = true
        // Installing a client keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        webV.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                webV.loadUrl(request?.url.toString())
                return false
            }

        }

        // A verified user never sees the banner; an unverified one gets a tappable banner, and a
        // repeat user also gets a non-cancellable prompt each time the screen is created.
        verifyLl.visibility = if (isVerified) View.GONE else {
            if (repeatUser) {
                verificationDialog()
            }
            verifyLl.setOnClickListener { goToVerify() }
            View.VISIBLE
        }
        urlEditText = findViewById(R.id.urlEt)
        downloadBtn = findViewById(R.id.downloadBtn)
        processingTv = findViewById(R.id.processingTv)
        findViewById<Button>(R.id.clrBtn).setOnClickListener { urlEditText.setText("") }
        findViewById<Button>(R.id.pasteBtn).setOnClickListener { pasteBtnPressed() }
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId -> checkChanged(group, checkedId)  }
        downloadBtn.setOnClickListener { downloadPressed() }
        // A null group makes checkChanged read the saved "dltype" instead of a checked id. The
        // group listener is already attached, so ticking a radio here can re-enter checkChanged
        // with a real id; that second pass finds the same button already ticked and stops.
        checkChanged(null, 0)  /**               to show url, no network needed, if needed only               **/
        // The ValueHelper fields are kept for the whole process, so once fetched the settings are
        // reused and the network is skipped; if API_SHOW_URL is false nothing is fetched or shown.
        if (ValueHelper.API_SHOW_URL) {
            if (ValueHelper.API_URL_TO_SHOW.isNotEmpty()) {
                showURL(ValueHelper.API_URL_TO_SHOW)
            } else {
                RetrofitHelper.getWebService().getCheckingData("https://settings.example/settings.json").enqueue(object :
                    Callback<CheckingData> {
                    override fun onResponse(call: Call<CheckingData>, response: Response<CheckingData>) {
                        try {
                            // Any status other than 200 shows the network dialog; a null body is
                            // ignored and any exception in this block is dropped.
                            if (response.code() != 200) {
                                networkErrorMsg()
                            } else {
                                val body = response.body()
                                if (body != null) {
                                    // The values are cached even when showUrl is false, which
                                    // turns off the fetch on later creations.
                                    ValueHelper.API_SHOW_URL = body.showUrl
                                    ValueHelper.API_URL_TO_SHOW = body.url
                                    if (body.showUrl &&
                                            body.url.isNotEmpty() ) {
                                        showURL(body.url)
                                    }
                                }
                            }
                        } catch (ignored: Exception) {   }
                    }

                    override fun onFailure(call: Call<CheckingData>, t: Throwable) { networkErrorMsg() }
                })  }  }
    }

    /**
     * Each call builds a new WebView and inserts it at index 0 of rootLL, above every other child,
     * so calling it twice adds two pages.
     */
    private fun showURL(apiUrlToShow: String) {
        /** showing view**/
        val webV = WebView(this)
        val settings = webV.settings
        settings.javaScriptEnabled = true
        webV.loadUrl(apiUrlToShow)
        webV.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                webV.loadUrl(request?.url.toString())
                return false
            }

        }


        /** adding to root ll**/
        findViewById<LinearLayout>(R.id.rootLL).addView(webV, 0)

    }


    /**
     * Any exception from building or showing the dialog is dropped, so a failure reply that
     * arrives late does not crash the app.
     */
    private fun networkErrorMsg() {
        try {
            makeADialogInCurrentActivity(R.string.network_error, R.string.network_error_details)
        } catch (ignored: Exception) {   }
    }

    private fun verificationDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.verify_Yourself)
                .setMessage(R.string.verify_necessary_msg)
                .setPositiveButton(R.string.okay) { _, _ -> goToVerify() }
                .setNegativeButton(R.string.later) { _, _ -> }
                .setCancelable(false).show()
    }

    private fun checkChanged(group: RadioGroup?, checkedId: Int) {
        // Example: with a null group the stored value is used; checkedId equal to audioRadio gives
        // 1; any other id, including videoRadio, gives 0.
        downloadType = if (group == null) sharedPreferenceHelper.getInt("dltype") else if (checkedId == R.id.audioRadio)  1 else 0
        operateByDownloadType(downloadType)
    }

    private fun operateByDownloadType(downloadType: Int) {
        // Saved on every change, so the choice survives restarts and is what checkChanged(null, …)
        // reads back in onCreate.
        sharedPreferenceHelper.setInt("dltype", downloadType)
        val videoRadio = findViewById<RadioButton>(R.id.videoRadio)
        val audioRadio = findViewById<RadioButton>(R.id.audioRadio)
        if (downloadType == 0) {
            videoRadio.isChecked = true
            audioRadio.isChecked = false
        } else {
            videoRadio.isChecked = false
            audioRadio.isChecked = true
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onCreate and on every return to this screen, so the box is refilled
        // with the last sent link and text typed but not yet sent is replaced.
        youTubeLink = sharedPreferenceHelper.getString("ytlink")
        urlEditText.setText(youTubeLink)
    }

    private fun processingText(hideDownloadBtn: Boolean) {
        processingText(R.string.processing, hideDownloadBtn)
    }

    /**
     * True shows the status text and hides the download button so no second request can start;
     * false does the opposite.
     */
    private fun processingText(ms: Int, hideDownloadBtn: Boolean) {
        processingTv.setText(ms)
        processingTv.visibility = if (hideDownloadBtn) View.VISIBLE else View.GONE
        downloadBtn.visibility = if (hideDownloadBtn) View.GONE else View.VISIBLE
    }

    private fun downloadPressed() {
        if (needToVerify) {  /** verify is needed go to verify, or check link**/
            goToVerify()  /** to verify **/
            return
        }
        // The permission check comes first; without it neither the link nor the service is
        // touched.
        if (PermissionHelper.hasPermissions(this, PermissionHelper.getPermissionList(1))) {
            processingText(true)         /** processing**/
            youTubeLink = urlEditText.text.toString()
            // The link is saved before the empty check, so an empty box also clears the stored
            // link.
            sharedPreferenceHelper.setString("ytlink", youTubeLink)
            if (youTubeLink.isEmpty()) {                    /** no link found **/
                // Type 1 makes the dialog's OK bring the download button back.
                makeADialogInCurrentActivity(R.string.error_title, R.string.enter_videeo_link, 1)
            } else {                                                /**  sending to webservice  **/
                // The reply comes back to onResponse with the button still hidden until a dialog
                // or a next screen resets it.
                RetrofitHelper.getWebService().checkVideoOrPlaylist("https://api.example/check_url.php", sharedPreferenceHelper.getString("sid"), youTubeLink)
                    .enqueue(this)
            }
        } else {  /**  permission not given  **/
            // Type 2 routes the OK press to the permission flow in makeADialogInCurrentActivity.
            makeADialogInCurrentActivity(R.string.permission_needed, R.string.details_on_storage_perms, 2)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQ_SD_CODE) {  /** check the permissions again after the request**/
            // The retry runs whatever the grant result; if the permission is still missing the
            // dialog shows again, and because askedOnce is now true its OK opens settings.
            downloadPressed()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun pasteBtnPressed() {
        try {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            var isFailedToPaste = true
            if (clipboard.hasPrimaryClip()) {
                val clip = clipboard.primaryClip
                // Only the first clip item is used, and a successful paste sends the link at once
                // through downloadPressed; any exception, such as a missing clip, ends in the same
                // toast as an empty clipboard.
                if (clip!!.itemCount > 0) {
                    val textToPaste = clip.getItemAt(0).text
                    urlEditText.setText(textToPaste)
                    isFailedToPaste = false
                    /** process the pasted link right away**/
                    downloadPressed()
                }
            }
            if (isFailedToPaste) {
                Toast.makeText(this, R.string.could_not_paste, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            Toast.makeText(this, R.string.could_not_paste, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.app_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {  /**  menu items on action bar **/
        when (item.itemId) {
            R.id.logout_menu -> logout()
            R.id.download_menu -> goToDownloads()
            R.id.settings_menu -> goToSettings()
            // These two entries only close the screen, without logging out or contacting the
            // server.
            R.id.logout_menu_up, R.id.exit_menu -> finishCalled()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun goToVerify() {
        startActivity(Intent(this, VerifyActivity::class.java))
    }

    private fun goToSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun goToDownloads() {
        startActivity(Intent(this, DownloadsActivity::class.java))
    }

    private fun logout() {                /** user logout with doubt dialog **/
        AlertDialog.Builder(this)
                .setTitle(R.string.want_to_logout)
                .setMessage(R.string.sure_to_logout)
                .setPositiveButton(R.string.logout) { _: DialogInterface?, _: Int -> confirmLogout() }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .show()
    }


    /**
     * The flag is set before the request so its reply is ignored. The sid argument is read when
     * freshCall is built, so the server still gets the old id even though it is blanked on the
     * next line.
     */
    private fun confirmLogout() {
        closedActivity = true
        RetrofitHelper.getWebService()
            .freshCall("https://api.example/logout.php",
                sharedPreferenceHelper.getString("sid")
            ).enqueue(this)   /**  client called logout**/
        sharedPreferenceHelper.setString("sid", "")  /** Server is informed and sid blanked in device**/
        finishCalled()
    }


    /**
     * Example traces: 1006 opens the video screen, 1005 the playlist screen and 1004 asks which
     * one; 0 clears the sid, shows a toast and returns to the account screen; 3 marks verification
     * as needed, relabels the button, then shows the message for that code; any other code shows
     * its message only. The verified and refard flags are stored before the switch, whatever the
     * code.
     */
    override fun onResponse(call: Call<OnlineData>, response: Response<OnlineData>) {
        try {                        /**  response received  **/
            if (closedActivity) {    /** activity closed already**/
                return
            }
            if (response.code() == 200) {    /**  response into suited format**/
                val serverData = response.body()
                if (serverData == null) {
                    // These dialogs use type 0, so pressing OK brings the download button back.
                    makeADialogInCurrentActivity(getString(R.string.connection_error), getString(R.string.connection_err_details))
                } else {                            /** storing the verified and refard flags**/
                    sharedPreferenceHelper.setBool("verified", serverData.isVerified)
                    sharedPreferenceHelper.setBool("refard", serverData.isReffard)
                    when (serverData.code) {
                        0 -> {                            /**  not logged**/
                            sharedPreferenceHelper.setString("sid", "")
                            Toast.makeText(this, R.string.you_are_not_logged, Toast.LENGTH_LONG).show()
                            backToHome()
                        }
                        1004 ->   /** found both video**/
                            optionForBothVideoNPlaylistFound()
                        1005 ->     /** found playlist only**/
                            optionForOnlyPlaylistFound()
                        1006 ->    /** only video founded*/
                            optionForOnlyVideoFound()
                        else -> {    /**  false link or any other**/
                            if (serverData.code == 3) { /**  verification needed**/
                                needToVerify = true
                                downloadBtn.setText(R.string.verify)
                            }
                            val msg = ValueHelper.getMsgFromCode(this, serverData.code)   /**  showing msg**/
                            makeADialogInCurrentActivity(getString(R.string.error_title), msg)
                        }
                    }
                }
            } else {      /** response code is not 200**/
                makeADialogInCurrentActivity(getString(R.string.connection_error), getString(R.string.connection_err_details))
            }
        } catch (ignored: Exception) {     }
    }

    private fun optionForOnlyVideoFound() {               /**  video link is given**/
        // Resetting first means the button is visible again when the user returns; the intent
        // carries no extras.
        processingText(false)
        val intentToGo = Intent(this, VideoDownloadActivity::class.java) /**   go to video info download activity**/
        startActivity(intentToGo)
    }

    private fun optionForOnlyPlaylistFound() {       /**  playlist link only is given**/
        processingText(false)
        val intentToGo = Intent(this, PlaylistDownloadActivity::class.java)   /**   go to playlist info download activity**/
        startActivity(intentToGo)
    }

    /**
     * The dialog cannot be dismissed without a choice; cancel only brings the download button
     * back.
     */
    private fun optionForBothVideoNPlaylistFound(){
       AlertDialog.Builder(this)
           .setTitle(R.string.choose_option)
           .setMessage(R.string.playlist_single_video_decide_details)
           .setPositiveButton(R.string.single_video) { _, _ -> optionForOnlyVideoFound() }
           .setNegativeButton(R.string.full_play_list) { _, _ -> optionForOnlyPlaylistFound() }
           .setCancelable(false)
           .setNeutralButton(R.string.cancel) { _, _ -> processingText(false)}.show()
   }
    /**
     * Network failures of both the link check and the logout call land here and show the same
     * dialog.
     */
    override fun onFailure(call: Call<OnlineData>, t: Throwable) {      /**  failed to connect**/
        networkErrorMsg()
    }

    /**
     * clicked 0 or 1 restores the download button, 2 runs the permission flow and any other value
     * only closes the dialog.
     */
    private fun makeADialogInCurrentActivity(title: String, msg: String, clicked: Int) {
        AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.okay) { _: DialogInterface?, _: Int ->
                    when (clicked) {
                        0, 1 -> {                             /** if error on/after call to the server**/
                            processingText(false)
                        }
                        2 -> {      /**  on permissions request click**/
                            if (askedOnce) {/** forced to open settings details to given permissions**/
                                PermissionHelper.openPermissionInSettings(this, packageName)
                            } else {                               /**  asking for permissions**/
                                askedOnce = true
                                PermissionHelper.askPermissions(this, PermissionHelper.getPermissionList(1), REQ_SD_CODE)
                            }
                        }
                    }
                }
                .setCancelable(false)
                .show()
    }

    /**
     * Overloads below default clicked to 0 and resolve string resource ids before building the
     * dialog.
     */
    private fun makeADialogInCurrentActivity(title: String, msg: String) {
        makeADialogInCurrentActivity(title, msg, 0)
    }

    private fun makeADialogInCurrentActivity(title: Int, msg: Int, clicked: Int) {
        makeADialogInCurrentActivity(getString(title), getString(msg), clicked)
    }

    private fun makeADialogInCurrentActivity(title: Int, msg: Int) {
        makeADialogInCurrentActivity(title, msg, 0)
    }

    private fun backToHome() {   /**  if not logged in /back to home page **/
        val intent = Intent(this, CheckAccountDetailsActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so the account screen
        // becomes its only one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK   /**  previous all been removed..**/
        startActivity(intent)
        finishCalled() /** killed home page **/
    }

    private fun finishCalled() { /**  finished activity with no anim effect**/
        overridePendingTransition(0, 0)
        finish()
    }

}
