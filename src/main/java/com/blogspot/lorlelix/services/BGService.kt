/*
 * Runs a self-rescheduling main-thread Handler task. While the "pause" preference is off, the task
 * takes one queued entry from DatabaseHelper and hands it to DownloadUtil. The isDownloading flag
 * stops the task from reposting while a transfer runs, and isHandlerRunning stops workMonitor from
 * starting a second loop. The listener's onFinish and onFailed clear isDownloading and call
 * workMonitor to restart polling. Progress goes out both as a broadcast and as a notification.
 */
package com.blogspot.lorlelix.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import com.blogspot.lorlelix.R
import com.blogspot.lorlelix.dload.DownloadListener
import com.blogspot.lorlelix.dload.DownloadUtil
import com.blogspot.lorlelix.dload.InputParameter
import com.blogspot.lorlelix.helpers.NotificationHelper
import com.blogspot.lorlelix.helpers.SharedPreferenceHelper
import com.blogspot.lorlelix.helpers.db.DatabaseHelper
import com.blogspot.lorlelix.pojo.SaveLinkFormat

import java.io.File

/**
 * Background service that polls the database queue every 2 s, until it is destroyed, and runs one
 * download at a time through DownloadUtil, removing each entry once it finishes or fails.
 */
class BGService : Service() {

    private lateinit var context: Context
    /**
     * Read for the "pause" flag before each poll and on every progress callback.
     */
    private lateinit var sharedPreferenceHelper: SharedPreferenceHelper.Companion.Container
    /**
     * True from downloadVideo until onFinish or onFailed. While it is set, the task does not
     * repost and workMonitor returns early.
     */
    private var isDownloading = false
    /**
     * Set when the task reposts itself. Cleared when a download starts, so that the listener's
     * workMonitor call can start a fresh loop.
     */
    private var isHandlerRunning = false
    private var destroyed = false

    companion object {
        /**
         * Shared by every instance in the process. Each task run sets it, onDestroy clears it, and
         * onCreate checks it so that no second loop starts while it is set.
         */
        private var isServiceOn = false
    }

    /**
     * Returns a bare Binder with no methods of its own.
     */
    override fun onBind(intent: Intent): IBinder = Binder()

    override fun onCreate() {
        context = this
        sharedPreferenceHelper = SharedPreferenceHelper.build(this)
        super.onCreate()

        if (isServiceOn)
            return

        workMonitor()
    }

    override fun onDestroy() {
        isServiceOn = false
        destroyed = true
        super.onDestroy()
    }

    /**
     * After onFinish, isDownloading is false and downloadStartFromDB has already cleared
     * isHandlerRunning. Both checks pass, and a new handler begins polling.
     */
    private fun workMonitor() {
        if (isDownloading) {
            isHandlerRunning = false
            return
        }

        if (isHandlerRunning)
            return

        //init the handler with support for older Android versions
        val handler: Handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            // The no-argument Handler binds to the calling thread's looper rather than explicitly
            // to the main one.
            Handler.createAsync(Looper.getMainLooper())
        else Handler()

        //define the code block to be executed
        handler.run {
            // Runs once immediately, then every 2000 ms. It stops reposting once a download has
            // started in the same run.
            val handlerTask: Runnable = object : Runnable {
                override fun run() {
                    // A destroyed service's loop ends here; a new instance starts its own.
                    if (destroyed) return
                    isServiceOn = true
                    if (!sharedPreferenceHelper.getBool("pause"))
                        downloadStartFromDB()

                    if (!isDownloading) {
                        isHandlerRunning = true
                        handler.postDelayed(this, 2000)
                    }
                }
            }

            //initiate the process
            handlerTask.run()
        }
    }

    private fun downloadStartFromDB() {
        if (isDownloading)
            return

        // A null result means the queue is empty, and the task simply polls again later.
        val videoDetails = DatabaseHelper.operation(this).getOneValueFromDb()
        if (videoDetails == null)
            isDownloading = false
        else {
            isHandlerRunning = false
            downloadVideo(videoDetails)
        }
    }

    private fun downloadVideo(videoDetails: SaveLinkFormat) {
        // Set before the download call so the task, which checks this flag right after
        // downloadStartFromDB, does not repost.
        isDownloading = true

        DownloadUtil.getInstance().downloadFile(
            InputParameter.Builder(
                videoDetails.firstPartOfUrl,
                videoDetails.secondPartOfUrl,
                videoDetails.saveLocation
            ).setCallbackOnUiThread(true).build(),
            object : DownloadListener {

                override fun onFinish(file: File) {
                    isDownloading = false
                    // The completion notice passes a random id string from 0 to 100, while
                    // progress updates always pass "1".
                    NotificationHelper.makeNoti(
                        context,
                        (0..100).random().toString(),
                        context.getString(R.string.download_completed),
                        videoDetails.fileName,
                        foreground = true,
                        progress = false,
                        progressValue = -1,
                        outerCall = false
                    )
                    DatabaseHelper.operation(this@BGService).deleteValueFromDb(videoDetails.id)
                    workMonitor()
                }

                override fun onProgress(
                    progress: Int,
                    downloadedLengthKb: Long,
                    totalLengthKb: Long
                ) {
                    // While paused, progress callbacks send no broadcast and clear all
                    // notifications. The transfer itself is not stopped here.
                    if (sharedPreferenceHelper.getBool("pause")) {
                        NotificationHelper.cancelAll(context)
                        return
                    }

                    val intent = Intent("com.blogspot.lorlelix.broadcast.me")
                    intent.putExtra("progress_me", progress)
                    intent.putExtra("d_loading_me", videoDetails.fileName)
                    intent.putExtra("d_loaded_me", downloadedLengthKb)
                    intent.putExtra("tot_size", totalLengthKb)
                    sendBroadcast(intent)

                    val desc = "$downloadedLengthKb/$totalLengthKb KB"
                    NotificationHelper.makeNoti(
                        context,
                        "1",
                        videoDetails.fileName,
                        desc,
                        foreground = false,
                        progress = true,
                        progressValue = progress
                    )
                }

                // Failure is handled like completion: the entry is deleted instead of retried, and
                // polling resumes.
                override fun onFailed(errMsg: String) {
                    NotificationHelper.makeNoti(
                        context,
                        (0..100).random().toString(),
                        context.getString(R.string.download_failed),
                        videoDetails.fileName,
                        foreground = true,
                        progress = false
                    )
                    isDownloading = false
                    DatabaseHelper.operation(this@BGService).deleteValueFromDb(videoDetails.id)
                    workMonitor()
                }
            })
    }
}
