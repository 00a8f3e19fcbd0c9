/*
 * Runs the sign-in flow for the app: from stored preferences it decides whether to show language
 * selection, the terms check, the phone and password form, or to go straight to the video page.
 * The activity keeps three layout blocks in a list, and showBlock makes one of them visible at a
 * time as goForOperation moves through the steps. Login and register requests are sent with
 * Retrofit, and their replies come back to this activity's own onResponse and onFailure. A server
 * session id saved from a reply moves the flow on to the main page. A separate config request can
 * add a WebView at the top of the layout.
 */
package com.blogspot.lorlelix

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.blogspot.lorlelix.helpers.RetrofitHelper
import com.blogspot.lorlelix.helpers.SharedPreferenceHelper
import com.blogspot.lorlelix.helpers.ValueHelper.Companion.API_SHOW_URL
import com.blogspot.lorlelix.helpers.ValueHelper.Companion.API_URL_TO_SHOW
import com.blogspot.lorlelix.helpers.ValueHelper.Companion.getMsgFromCode
import com.blogspot.lorlelix.pojo.CheckingData
import com.blogspot.lorlelix.pojos.OnlineData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the Retrofit callback for both the login and the register request, so both replies go
 * through the same onResponse.
 */
class CheckAccountDetailsActivity : AppCompatActivity(), Callback<OnlineData> {

    /**
     * Built in onCreate and built again in goForOperation; all preference reads and writes go
     * through it.
     */
    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper.Companion.Container
    /**
     * Filled in onCreate with the three step blocks; showBlock loops over this list to switch
     * between them.
     */
    private val viewGroupArray = ArrayList<ViewGroup>()
    /**
     * Set by setDefaultValues from the stored "country_code" and sent with every login or register
     * request.
     */
    private lateinit var countryCode : String
    /**
     * Both are read from the form in processToLoginByPhoneNPass before any request is sent, and
     * saved after a successful reply.
     */
    private lateinit var phoneNumber : String
    private lateinit var password : String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferenceHelper = SharedPreferenceHelper.build(this)

        setContentView(R.layout.activity_check_account_details)
        // The blocks must be in the list before goForOperation calls showBlock, or no block would
        // be switched.
        addViewGroupArray(R.id.languageSelectionBlock)
        addViewGroupArray(R.id.checkInfoBlock)
        addViewGroupArray(R.id.registrationProcessBlock)

        setClickListenersOnViews(R.id.benTv)
        setClickListenersOnViews(R.id.engTv)
        setClickListenersOnViews(R.id.hindiTv)
        setClickListenersOnViews(R.id.agreeBtn)
        setClickListenersOnViews(R.id.languageBtn)
        setClickListenersOnViews(R.id.enterBtn)
        setClickListenersOnViews(R.id.countryCodeBtn1)
        setClickListenersOnViews(R.id.countryCodeBtn2)

        // This initializes the lateinit countryCode, so it has to run before the user can send a
        // login request.
        setDefaultValues()

        goForOperation()

        // Call to the server and get the value.
        if(API_SHOW_URL) {
            // If a URL is already held, it is shown without a request; otherwise the config is
            // fetched and its values are written back to the shared fields.
            if (API_URL_TO_SHOW.isNotEmpty()) {
                // Code To Call WebView from URL
                showURL(API_URL_TO_SHOW)
            } else
                RetrofitHelper.getWebService().getCheckingData(
                    "https://config-store.example/settings.json")
                    .enqueue(object : Callback<CheckingData?> {
                        override fun onResponse(call: Call<CheckingData?>, response: Response<CheckingData?>) {
                            try{
                                if(response.code() == 200){
                                    val data = response.body()
                                    if (data != null) {
                                        API_SHOW_URL = data.showUrl
                                        API_URL_TO_SHOW = data.url
                                        // A URL is only shown when the flag is true and the URL is
                                        // not empty.
                                        if(data.showUrl && data.url.isNotEmpty()){
                                            showURL(data.url)
                                        }
                                    }
                                }else{
                                    // A non-200 status shows the network dialog; exceptions thrown
                                    // while handling the reply are caught and ignored.
                                    networkErrorMsg()
                                }
                            }catch (ex: Exception){
                            }
                        }

                        override fun onFailure(call: Call<CheckingData?>, t: Throwable) {
                            networkErrorMsg()
                        }

                    })
        }
    }

    /**
     * Creates a WebView, loads the URL, and adds it at index 0 of rootLL so it sits above the step
     * blocks.
     */
    private fun showURL(apiUrlToShow: String) {
        val webV = WebView(this)
        webV.loadUrl(apiUrlToShow)
        webV.webViewClient = object : WebViewClient() {
            // Each link the page follows is loaded into the same WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                webV.loadUrl(request?.url.toString())
                return false
            }
        }
        val layout = findViewById<LinearLayout>(R.id.rootLL)
        layout.addView(webV, 0)
    }

    @SuppressLint("SetTextI18n")
    private fun setDefaultValues() {

        // The button label is only changed when a code is stored, e.g. "91" shows "+91".
        countryCode = sharedPreferenceHelper.getString("country_code")
        if(countryCode.isNotEmpty()){
            findViewById<Button>(R.id.countryCodeBtn2).text = "+$countryCode"
        }
    }

    /**
     * Checks run in a fixed order: language, then agreement, then session id. For example, with
     * lang "en", checked true and an empty sid, the registration block is shown.
     */
    private fun goForOperation() {

        sharedPreferenceHelper = SharedPreferenceHelper.build(this)

        if(sharedPreferenceHelper.getString("lang").isEmpty()){

            showBlock(R.id.languageSelectionBlock)

        }else if(!sharedPreferenceHelper.getBool("checked")) {

            showBlock(R.id.checkInfoBlock)

        }else if(sharedPreferenceHelper.getString("sid").isEmpty()){

            showBlock(R.id.registrationProcessBlock)

        }else {

            goToVideoDownloaderMainPage()

        }
    }

    private fun goToVideoDownloaderMainPage() {
        val intentToGo = Intent(this, VideoURLProcessingActivity::class.java)
        // These flags clear the task, so Back cannot return to this screen.
        intentToGo.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intentToGo)
        finishCalled()
    }

    private fun setClickListenersOnViews(id: Int) {
        findViewById<View>(id).setOnClickListener {

            // The three language views share one branch and differ only in the short code they
            // store.
            val editLanguage =
                id == R.id.hindiTv || id == R.id.benTv || id == R.id.engTv

            if (editLanguage) {
                val langShortName = when (id) {
                    R.id.hindiTv -> {
                        "hn"
                    }
                    R.id.benTv -> {
                        "bn"
                    }
                    else -> {
                        "en"
                    }
                }
                sharedPreferenceHelper.setString("lang", langShortName)

                // Reload the app.
                val intentToGo = Intent(this, MainActivity::class.java)
                intentToGo.putExtra("lang", langShortName)
                intentToGo.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intentToGo)

                finishCalled()
            } else if (id == R.id.agreeBtn) {
                // Stores the agreement and then runs the step checks again, so the next block is
                // shown.
                sharedPreferenceHelper.setBool("checked", true)
                goForOperation()
            } else if (id == R.id.enterBtn) {
                processToLoginByPhoneNPass()
            } else if (id == R.id.countryCodeBtn1 || id == R.id.countryCodeBtn2) {
                val view = findViewById<View>(id)
                selectCountry(view)
            } else if (id == R.id.languageBtn) {
                showBlock(R.id.languageSelectionBlock)
            }
        }
    }

    // Select Country
    private fun selectCountry(v: View) {
        try {
            val popup = PopupMenu(this, v)
            // Set Listener
            popup.setOnMenuItemClickListener {
                setCountryCode(it.itemId)
            }

            popup.inflate(R.menu.country_code_menu)
            popup.show()
        }catch (ex: Exception){
            Toast.makeText(this, getString(R.string.could_not_select_country_code), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setCountryCode(itemId: Int) : Boolean{
        // Any menu item other than india_menu gives "880".
        val code = if(itemId == R.id.india_menu) "91" else "880"
        sharedPreferenceHelper.setString("country_code", code)
        // Reads the store again, so both the countryCode field and the button label show the new
        // choice.
        setDefaultValues()
        return true
    }

    private fun processToLoginByPhoneNPass() {
        // Hides the enter button before checking the form; the dialog's OK button shows it again.
        checkingText(true)
        phoneNumber = findViewById<EditText>(R.id.phoneNumberEt).text.toString()
        password = findViewById<EditText>(R.id.passwordEt).text.toString()

        // The length is counted in characters, not digits; for example, 9 characters shows the
        // phone number dialog.
        if (phoneNumber.isEmpty() || phoneNumber.length != 10) {
            makeADialogInLoginSection(
                R.string.phone_number_error_title,
                R.string.phone_number_error_description
            )
        } else if (password.isEmpty()) {
            makeADialogInLoginSection(
                R.string.password_error_title,
                R.string.password_error_description
            )
        } else {
            checkingText(R.string.connecting, true)
            // Login or Register.
            logOrRegByPhoneNPass()

        }
    }


    private fun logOrRegByPhoneNPass() {
        val url = "https://api.service-backend.example/login.php"
        // The reply is handled by this activity's onResponse.
        RetrofitHelper.getWebService().postLoginData(url, countryCode, phoneNumber, password).enqueue(this)
    }

    private fun registerUser() {
        val url = "https://api.service-backend.example/register.php"
        // Uses the same postLoginData call with the register URL; its reply goes through the same
        // onResponse branches as a login reply.
        RetrofitHelper.getWebService().postLoginData(url, countryCode, phoneNumber, password).enqueue(this)
    }

    /**
     * The dialog cannot be dismissed except with OK, which puts the enter button back.
     */
    private fun makeADialogInLoginSection(title: String, description: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(R.string.okay) { _, _ ->
                checkingText(false)
            }
            .setCancelable(false)
            .show()
    }

    private fun makeADialogInLoginSection(title: Int, description: Int) {
        makeADialogInLoginSection(getString(title), getString(description))
    }
    private fun checkingText(hideSubmitBtn: Boolean){
        checkingText(R.string.checking, hideSubmitBtn)
    }
    /**
     * Exactly one of the status text and the enter button is visible: true shows the text, false
     * shows the button.
     */
    private fun checkingText(textId: Int, hideSubmitBtn: Boolean){

        val tv = findViewById<TextView>(R.id.checkingTv)
        tv.setText(textId)

        tv.visibility = if(hideSubmitBtn) View.VISIBLE else View.GONE
        findViewById<View>(R.id.enterBtn).visibility = if(hideSubmitBtn) View.GONE else View.VISIBLE

    }

    private fun addViewGroupArray(viewById: Int) {
        viewGroupArray.add(findViewById(viewById))
    }

    /**
     * Blocks with no children are skipped and keep their current visibility.
     */
    private fun showBlock(blockId: Int) {
        for (block in viewGroupArray) {
            if (block.childCount != 0) {
                if (blockId == block.id) {
                    block.visibility = View.VISIBLE
                } else {
                    block.visibility = View.GONE
                }
            }
        }
    }

    override fun onResponse(call: Call<OnlineData>, response: Response<OnlineData>) {
        try {
            if (response.code() == 200) {
                val serverData = response.body()
                if (serverData == null) {
                    makeADialogInLoginSection(
                        getString(R.string.connection_error),
                        getString(R.string.connection_err_details)
                    )

                } else if (serverData.code == 104) {
                    registerUser()
                } else if (serverData.code == 1002 || serverData.code == 1003) {
                    // Saving a non-empty sid means the next goForOperation call passes all three
                    // checks and opens the video page, as long as a language and the agreement are
                    // already stored.
                    sharedPreferenceHelper.setBool("verified", serverData.isVerified)
                    sharedPreferenceHelper.setBool("refard", serverData.isReffard)
                    sharedPreferenceHelper.setString("sid", serverData.sid)
                    sharedPreferenceHelper.setString("country_code", countryCode)
                    sharedPreferenceHelper.setString("number", phoneNumber)

                    Toast.makeText(
                        this,
                        getMsgFromCode(this, serverData.code),
                        Toast.LENGTH_LONG
                    )
                        .show()
                    // Process to main page.
                    goForOperation()

                } else {
                    // For any other code the enter button comes back and a message for that code
                    // is shown.
                    checkingText(false)
                    makeADialogInLoginSection(
                        getString(R.string.error_title),
                        getMsgFromCode(
                            this, serverData.code
                        )
                    )
                }
            } else {
                // A non-200 status shows the connection error dialog.
                makeADialogInLoginSection(
                    getString(R.string.connection_error),
                    getString(R.string.connection_err_details)
                )
            }
        } catch (ex: Exception) {
            // Do Nothing
        }
    }

    private fun networkErrorMsg() {
        try{
            // Exceptions thrown while showing the dialog are caught and ignored.
            makeADialogInLoginSection(R.string.network_error, R.string.network_error_details)
        }catch (ex: Exception){
        }
    }

    override fun onFailure(call: Call<OnlineData>, t: Throwable) {
        // A transport failure on login or register shows the same network dialog as the config
        // request.
        networkErrorMsg()
    }

    private fun finishCalled() {
        // Passing 0 for both animations closes the activity with no transition.
        overridePendingTransition(0, 0)
        finish()
    }
}
