/*
 * Shows a settings screen whose buttons open the verification, referral and account-check screens,
 * while a long press on any button prints a short hint about it into a one-row result area.
 * Tapping statistics shows a loading dialog and fetches statistics through the web service from
 * RetrofitHelper, with this activity as the callback. Every outcome of that request, whether a
 * formatted summary or a numbered error, goes through addTextIntoResult, which also closes the
 * loading dialog. The preference container is built in onCreate, before any click handler can
 * reach it.
 */
package com.blogspot.lorlelix

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.blogspot.lorlelix.helpers.RetrofitHelper
import com.blogspot.lorlelix.helpers.SharedPreferenceHelper
import com.blogspot.lorlelix.pojos.OnlineData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsActivity : AppCompatActivity(), Callback<OnlineData>, View.OnClickListener, View.OnLongClickListener {
    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper.Companion.Container
    /**
     * Null until the first statistics request; after that it holds the last loading dialog, which
     * the next call to addTextIntoResult cancels.
     */
    private var loadingDialog : AlertDialog? = null
    private var uri1 : Uri? = null
    private var uri2 : Uri? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun addListeners(id: Int) {
        val view = findViewById<View>(id)
        view.setOnClickListener(this)
        view.setOnLongClickListener(this)
    }

    override fun onLongClick(v: View): Boolean {
        when (v.id) {
            R.id.backImg -> addTextIntoResult(R.string.exit)
            R.id.statisticsBtn -> addTextIntoResult(R.string.statistics)
            R.id.verifyBtn -> addTextIntoResult(R.string.verify_necessary_msg)
            R.id.referBtn -> addTextIntoResult(R.string.refer_necessary_msg)
            R.id.languageBtn -> addTextIntoResult(R.string.app_using_language_msg)
        }
        // Returning true consumes the long press, so the tap action does not also run.
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backImg -> finish()
            R.id.statisticsBtn -> showStatistics()
            R.id.verifyBtn -> {
                startActivity(Intent(this, VerifyActivity::class.java))
            }
            R.id.referBtn -> {
                startActivity(Intent(this, ReferActivity::class.java))
            }
            R.id.languageBtn -> {
                // Stores an empty "lang" value before the account-check screen opens; this
                // activity is not finished, so it stays on the back stack.
                sharedPreferenceHelper.setString("lang", "")
                startActivity(Intent(this, CheckAccountDetailsActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned first so the container exists before any listener is attached below.
        this.sharedPreferenceHelper = SharedPreferenceHelper.build(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        addListeners(R.id.backImg)
        addListeners(R.id.languageBtn)
        addListeners(R.id.referBtn)
        addListeners(R.id.verifyBtn)
        addListeners(R.id.statisticsBtn)
    }

    private fun showStatistics() {
        // Not cancelable, so the user cannot dismiss it; it closes only when a result or error is
        // printed.
        loadingDialog = AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.loading).create()
        loadingDialog!!.show()
        val webService = RetrofitHelper.getWebService()
        val url = "https://api.app-backend.example/statistics.php"
        webService.getStatistics(url).enqueue(this)
    }

    private fun addTextIntoResult(stringResId: Int) {
        addTextIntoResult(this.getString(stringResId))
    }

    /**
     * Replaces whatever resultLv holds with a single inflated row showing the text. Any exception
     * from the lookup or inflation is swallowed, and then nothing is shown.
     */
    private fun addTextIntoResult(textToPrint: String) {
        try {
            if (loadingDialog != null) loadingDialog!!.cancel()
            val resultLayout = findViewById<LinearLayout>(R.id.resultLv)
            val view = LayoutInflater.from(this).inflate(R.layout.simple_row, resultLayout, false)
            val textView = view.findViewById<TextView>(R.id.simpleTv)
            textView.text = textToPrint
            resultLayout.removeAllViews()
            resultLayout.addView(view)
        } catch (ignored: Exception) {
        }
    }

    override fun onResponse(call: Call<OnlineData>, response: Response<OnlineData>) {
        val errorCode: Int
        // Error codes: a non-200 HTTP status gives 200, a missing body gives 201, a body code
        // other than 1001 gives 202, and an empty statistics list gives 203.
        if (response.code() == 200) {
            val statData = response.body()
            if (statData == null)
                errorCode = 201 else if (statData.code != 1001)
                errorCode = 202
            else if (statData.statistics.size == 0) errorCode = 203 else {
                var msg = ""
                var total = 0
                for (stat in statData.statistics) {
                    // Example: two entries with counts 5 and 7 add the lines "On <time>: 5" and
                    // "On <time>: 7", and the last-24 figure becomes 12.
                    msg += "On " + stat.timeFormat + ": " + stat.count + "\n"
                    total += stat.count
                }
                val textToShow = (this.getString(R.string.total_hits).plus(" ").plus(statData.totalHit) + "\n\n" + getString(R.string.last_24).plus(" ").plus(total) +
                        "\n(Note: It updates once per hour)\n\n---Full details--\n" + msg)
                addTextIntoResult(textToShow)
                return
            }
        } else errorCode = 200
        // Every non-success branch sets a positive code and the success branch returns early, so
        // this check always passes here.
        if (errorCode > 0)
            showErrorOnStat(errorCode)
    }

    private fun showErrorOnStat(code: Int) {
        addTextIntoResult(this.getString(R.string.error_on_loading_statistics).plus(". Code: ").plus(code))
    }

    override fun onFailure(call: Call<OnlineData>, t: Throwable) {
        // A transport failure with no HTTP response is reported as code 199, apart from the codes
        // set in onResponse.
        showErrorOnStat(199)
    }
}
