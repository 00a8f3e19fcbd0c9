package com.blogspot.lorlelix.helpers

import android.os.Handler
import android.os.Looper

import com.blogspot.lorlelix.services.WebService

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds the one WebService of the app. Every call names its own full address.
 */
class RetrofitHelper {
    companion object {
        /**
         * System property with one base address, such as http://127.0.0.1:8080/ for the stand-in
         * backend of stubs/. When it is set, every request goes there, keeping its path and query.
         */
        const val BACKEND_PROPERTY = "lorlelix.backend"

        /**
         * Built once, on first use, for the whole process.
         */
        private val service: WebService by lazy {
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                    // Read on every request, so the property can be set or cleared between calls.
                    // A value HttpUrl cannot parse is ignored.
                    val backend = System.getProperty(BACKEND_PROPERTY)?.let { HttpUrl.parse(it) }
                    if (backend == null) {
                        chain.proceed(request)
                    } else {
                        val url = request.url().newBuilder()
                            .scheme(backend.scheme()).host(backend.host()).port(backend.port())
                            .build()
                        chain.proceed(request.newBuilder().url(url).build())
                    }
                }
                .build()
            val mainThread = Handler(Looper.getMainLooper())
            Retrofit.Builder()
                .baseUrl("https://localhost/")
                .client(client)
                // Replies reach the screens on the main thread, as Retrofit does on a device.
                .callbackExecutor { mainThread.post(it) }
                // String parts go as plain text; the models go as JSON.
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebService::class.java)
        }

        fun getWebService(): WebService = service
    }
}
