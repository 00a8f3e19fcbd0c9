package com.blogspot.lorlelix.dload

import java.io.File

/**
 * What DownloadUtil reports of one download.
 */
interface DownloadListener {
    fun onFinish(file: File)

    /**
     * progress in percent (-1 while the size is not known); lengths in KB.
     */
    fun onProgress(progress: Int, downloadedLengthKb: Long, totalLengthKb: Long)

    /**
     * Gets the exception's message, or its toString when that is null.
     */
    fun onFailed(errMsg: String)
}
