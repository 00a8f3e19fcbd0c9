/*
 * Lets the user submit a referral number once and shows their own number. The activity is its own
 * Retrofit callback: saveRefers checks the input and enqueues the request, and onResponse or
 * onFailure turns the outcome into a dialog. A success code sets the stored "refard" flag, which
 * hides the referral form on later visits.
 */
package com.blogspot.lorlelix

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.blogspot.lorlelix.helpers.RetrofitHelper
import com.blogspot.lorlelix.helpers.SharedPreferenceHelper
import com.blogspot.lorlelix.helpers.ValueHelper
import com.blogspot.lorlelix.pojos.OnlineData
import com.blogspot.lorlelix.services.WebService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReferActivity : AppCompatActivity(), Callback<OnlineData> {
    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper.Companion.Container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPreferenceHelper = SharedPreferenceHelper.build(this)
        setContentView(R.layout.activity_refer)

        // Once a referral has succeeded, the form is hidden and the submit button never gets a
        // listener.
        if (sharedPreferenceHelper.getBool("refard")) {
            findViewById<LinearLayout>(R.id.refLL).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.submitBtn).setOnClickListener{
                saveRefers()
            }
        }

        // The own number is the stored country code followed directly by the stored number, with
        // no separator.
        val fullNo = sharedPreferenceHelper.getString("country_code") + sharedPreferenceHelper.getString("number")

        findViewById<TextView>(R.id.ownReferEt).text = fullNo

        findViewById<TextView>(R.id.backTv).setOnClickListener{
            finish()
        }
    }

    private fun saveRefers() {
        val number = findViewById<TextView>(R.id.makeReferEt).text.toString()

        // Input shorter than 12 characters gets an error dialog and no request is sent. The length
        // counts every character typed, including any plus sign or spaces.
        if (number.length < 12) {
            val title = getString(R.string.error_title)
            val errorMsg = getString(R.string.invalid_refer_number)
            makeADialogInCurrentActivity(title, errorMsg)
            return
        }

        val webService: WebService = RetrofitHelper.getWebService()

        // The call sends the stored sid, the entered number and the "refer" tag. It runs
        // asynchronously, and its result arrives in onResponse or onFailure below.
        webService.saveRefer("https://api.refer-service.example/addInfo.php",
            sharedPreferenceHelper.getString("sid"),
            number, "refer").enqueue(this)
    }

    private fun makeADialogInCurrentActivity(title: String, description: String) {
        // A reply that arrives after the user left the screen still stores its result above, but
        // shows no dialog on the finished activity.
        if (isFinishing || isDestroyed) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(description)

        // The empty listener means the button only dismisses the dialog.
        builder.setPositiveButton(R.string.okay) { _, _ ->

        }

        // The dialog cannot be cancelled, so only the OK button closes it.
        builder.setCancelable(false)
        builder.show()
    }

    override fun onResponse(call: Call<OnlineData>, response: Response<OnlineData>) {
        // Only HTTP 200 is read. Any other status shows the same network error as a failed call.
        if (response.code() == 200) {
            val reqResponseBody = response.body()

            if (reqResponseBody == null) {
                networkErrorMsg()
            } else {
                // Any code other than 1001 keeps the error title but still shows the message
                // mapped to that code.
                val infoCode = reqResponseBody.code
                var title = R.string.error_title

                if (infoCode == 1001) { // success
                    sharedPreferenceHelper.setBool("refard", true)
                    title = R.string.success
                }

                // show a dialog with the message for the response code
                makeADialogInCurrentActivity(getString(title), ValueHelper.getMsgFromCode(this, infoCode))
            }
        } else {
            networkErrorMsg()
        }
    }

    override fun onFailure(call: Call<OnlineData>, t: Throwable) {
        networkErrorMsg()
    }

    private fun networkErrorMsg() {
        // Exceptions thrown while building or showing the dialog are swallowed.
        try {
            makeADialogInCurrentActivity(getString(R.string.network_error), getString(R.string.network_error_details))
        } catch (_:Exception) {

        }
    }
}
