/*
 * Shows a downloads screen with three parts: links waiting in the database, a progress block
 * updated from broadcasts, and a button that flips a stored "pause" flag. onCreate builds the
 * waiting list and the receiver before configurePauseBtn applies the stored flag. The receiver is
 * registered in onResume and unregistered in onPause, so progress updates reach the block only
 * while the screen is in the foreground.
 */
package com.blogspot.lorlelix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.blogspot.lorlelix.helpers.SharedPreferenceHelper
import com.blogspot.lorlelix.helpers.db.DatabaseHelper
import com.blogspot.lorlelix.pojo.SaveLinkFormat

class DownloadsActivity : AppCompatActivity() {
    private lateinit var downloadingBlockLL:LinearLayout
    /**
     * Created in onCreate, so it already exists when onResume first registers it.
     */
    private lateinit var downloadReceiver:DownloadReceiver
    private lateinit var pauseAllBtn:Button

    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper.Companion.Container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPreferenceHelper = SharedPreferenceHelper.build(this)

        setContentView(R.layout.activity_downloads)

        findViewById<ImageView>(R.id.backImg).setOnClickListener{
            finish()
        }

        downloadingBlockLL = findViewById(R.id.downloadingBlockLL)
        pauseAllBtn = findViewById(R.id.pauseAllBtn)

        // A press inverts the stored flag and saves it, while the call at the end of onCreate only
        // reapplies the saved value.
        pauseAllBtn.setOnClickListener{
            configurePauseBtn(pauseAllBtn, true)
        }

        // Must run after pauseAllBtn is looked up, because it sets that button's visibility.
        operateWaitingFiles()

        // The receiver looks up its child views when it is constructed, so setContentView must
        // come first.
        downloadReceiver = DownloadReceiver(downloadingBlockLL)

        configurePauseBtn(pauseAllBtn)
    }

    private fun configurePauseBtn(pauseAllBtn:Button, isPressed:Boolean = false) {
        // Example: the stored value is false and the button is pressed, so isPause becomes true.
        // The block is hidden, the text reads resume, and true is saved.
        var isPause = sharedPreferenceHelper.getBool("pause")

        if (isPressed) {
            isPause =!isPause
        }

        if (isPause) {
            downloadingBlockLL.visibility = View.GONE
            pauseAllBtn.text = getString(R.string.resume_download)
        } else {
            // not paused: the button offers Pause All Downloads
            pauseAllBtn.text = getString(R.string.pause_all_downloads)
        }

        // The flag is written back on every call, so the unpressed call from onCreate stores the
        // same value it read.
        sharedPreferenceHelper.setBool("pause", isPause)
    }

    override fun onResume() {
        super.onResume()

        startReceiver()
    }

    override fun onPause() {
        super.onPause()

        stopReceiver()
    }

    private fun stopReceiver() {
        // Balances the registration made in onResume, so each resume and pause cycle registers the
        // receiver once and removes it once.
        unregisterReceiver(downloadReceiver)
    }

    private fun startReceiver() {
        val intentFilter = IntentFilter().apply {
            // Only broadcasts carrying this action reach DownloadReceiver.
            addAction("com.blogspot.lorlelix.broadcast.me")
        }
        ContextCompat.registerReceiver(this, downloadReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    private fun operateWaitingFiles() {
        val savedLinks: List<SaveLinkFormat> = DatabaseHelper.operation(this).getAllValueFromDb()

        val waitingLL = findViewById<LinearLayout>(R.id.waitingLL)

        // With no saved links, a "no items" text is shown and the pause button is hidden.
        if (savedLinks.isEmpty()) {
            val noItemsTv = TextView(this)
            noItemsTv.text = getString(R.string.no_items_found)
            waitingLL.addView(noItemsTv)

            pauseAllBtn.visibility = View.GONE
        } else {
            pauseAllBtn.visibility = View.VISIBLE
            savedLinks.forEach { saveLinkFormat->
                addViewFromSavedLink(waitingLL, saveLinkFormat)
            }
        }
    }

    private fun addViewFromSavedLink(waitingLL: LinearLayout, saveLinkFormat: SaveLinkFormat) {
        // The row takes waitingLL's layout params without being attached. It is added explicitly
        // at the end of the method.
        val rowView = LayoutInflater.from(this).inflate(R.layout.download_list_row, waitingLL, false)

        val titleTv = rowView.findViewById<TextView>(R.id.titleTv)

        titleTv.text = saveLinkFormat.fileName

        rowView.setOnClickListener{
            openInBrowser(saveLinkFormat.fullUrl)
        }

        // A long press drops the row from the list and deletes its database record by id.
        // Returning true consumes the event, so no click follows.
        rowView.setOnLongClickListener{
            waitingLL.removeView(rowView)

            DatabaseHelper.operation(this).deleteValueFromDb(saveLinkFormat.id)

            true
        }

        waitingLL.addView(rowView)
    }

    private fun openInBrowser(fullUrl:String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
        startActivity(browserIntent)
    }

    /**
     * Holds the progress block and its child views, and rewrites them on each matching broadcast.
     */
    class DownloadReceiver(view: View): BroadcastReceiver() {
        private val rootView:View = view
        private val downloadingTv:TextView = view.findViewById(R.id.downloadingTv)
        private val progressbar:ProgressBar = view.findViewById(R.id.progressbar)
        private val progressTv:TextView = view.findViewById(R.id.progressTv)

        override fun onReceive(context: Context, intent: Intent) {
            // Missing extras fall back to 0 for the numbers and null for the file name.
            val progress = intent.getIntExtra("progress_me", 0)
            val downloaded = intent.getLongExtra("d_loaded_me", 0)
            val fileName = intent.getStringExtra("d_loading_me")
            val total = intent.getLongExtra("tot_size", 0)

            // A progress of 100 or more hides the block. For example, 99 shows the block with the
            // bar at 99, while 100 hides it.
            if (progress >= 100) {
                rootView.visibility = View.GONE
            } else {
                rootView.visibility = View.VISIBLE
                progressbar.progress = progress
                downloadingTv.text = context.getString(R.string.downloading_colon) + " " + fileName
                // Shows downloaded over total, with the kb string after each number.
                progressTv.text = "${getKb(downloaded)}${context.getString(R.string.kb)}/${getKb(total)}${context.getString(R.string.kb)}"
            }
        }

        private fun getKb(size:Long):Int {
            return size.toInt()
        }
    }
}
