package com.blogspot.lorlelix.dload

/**
 * One download: the file at baseUrl + relativeUrl, saved at filePath.
 */
class InputParameter private constructor(
    val baseUrl: String,
    val relativeUrl: String,
    val filePath: String,
    val callbackOnUiThread: Boolean
) {
    /**
     * baseUrl and relativeUrl are joined as they are, with no '/' added between them.
     */
    class Builder(private val baseUrl: String, private val relativeUrl: String, private val filePath: String) {
        /**
         * Default: the listener runs on the download's thread.
         */
        private var callbackOnUiThread = false

        /**
         * true: the listener is called on the main thread; false: on the download's thread.
         */
        fun setCallbackOnUiThread(callbackOnUiThread: Boolean): Builder {
            this.callbackOnUiThread = callbackOnUiThread
            return this
        }

        fun build() = InputParameter(baseUrl, relativeUrl, filePath, callbackOnUiThread)
    }
}
