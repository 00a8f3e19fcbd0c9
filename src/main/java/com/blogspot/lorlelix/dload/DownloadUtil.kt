/*
 * Fetches one file per call with one shared OkHttp client and writes it to disk. downloadFile
 * enqueues a GET for baseUrl + relativeUrl, and OkHttp's callback thread then runs save, which
 * streams the body to filePath, reports progress and then finish. A failed call, a non-2xx reply
 * or any exception while saving reaches the listener as onFailed. Every report goes through
 * deliver, which follows the parameter's callbackOnUiThread choice.
 */
package com.blogspot.lorlelix.dload

import android.os.Handler
import android.os.Looper

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.File
import java.io.IOException

/**
 * Downloads files on OkHttp's threads, reporting each whole percent to the listener.
 */
class DownloadUtil private constructor() {
    private val client = OkHttpClient()
    private val mainThread = Handler(Looper.getMainLooper())

    companion object {
        private val instance = DownloadUtil()

        fun getInstance(): DownloadUtil = instance
    }

    fun downloadFile(parameter: InputParameter, listener: DownloadListener) {
        val request = Request.Builder().url(parameter.baseUrl + parameter.relativeUrl).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                deliver(parameter) { listener.onFailed(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response even when save throws, so the connection is released
                    // before onFailed is sent.
                    response.use { save(it, parameter, listener) }
                } catch (e: Exception) {
                    deliver(parameter) { listener.onFailed(e.message ?: e.toString()) }
                }
            }
        })
    }

    private fun save(response: Response, parameter: InputParameter, listener: DownloadListener) {
        if (!response.isSuccessful) throw IOException("HTTP ${response.code()} ${response.message()}")
        val body = response.body() ?: throw IOException("empty reply")
        val total = body.contentLength()
        val file = File(parameter.filePath)
        file.parentFile?.mkdirs()
        var done = 0L
        // -2 matches no value that percent can take, so the first chunk is always reported, even
        // as -1 when the size is unknown.
        var reported = -2
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    done += read
                    // contentLength() is -1 when the server gives no length. Integer division
                    // floors, so 8192 of 204800 bytes gives 4.
                    val percent = if (total > 0) (done * 100 / total).toInt() else -1
                    if (percent != reported) {
                        reported = percent
                        // Copied into a val so that a posted report keeps this moment's count
                        // while done goes on growing.
                        val doneKb = done / 1024
                        deliver(parameter) { listener.onProgress(percent, doneKb, total / 1024) }
                    }
                }
            }
        }
        deliver(parameter) { listener.onFinish(file) }
    }

    private fun deliver(parameter: InputParameter, action: () -> Unit) {
        if (parameter.callbackOnUiThread) mainThread.post(action) else action()
    }
}
