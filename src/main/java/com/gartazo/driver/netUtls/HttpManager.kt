/*
 * Builds one Retrofit service over OkHttp and routes every request through it: form posts and
 * multipart uploads. Each is subscribed on the IO scheduler and delivered to the caller's Observer
 * on the Android main thread. The token header is rebuilt per call, so signing in or out applies
 * to the next request.
 */
package com.gartazo.driver.netUtls

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Sends the app's requests to the server: form posts and file uploads, answered on the main
 * thread. The server address is one setting: the system properties below, with the addresses in
 * [Api] as defaults; the HTTP address is read once, at first use, the socket's at each start of the app.
 */
class HttpManager private constructor() {

    companion object {
        /**
         * Retrofit needs a base URL that ends in a slash, so one is appended when missing, and
         * relative api paths then resolve beneath it.
         */
        val baseUrl: String by lazy {
            System.getProperty("gartazo.server.url", Api.BASE_URL).let { if (it.endsWith("/")) it else "$it/" }
        }
        /**
         * These are plain getters, not lazy, so each read consults the property again. A missing
         * or non-numeric port property falls back to Api.SOCKET_PORT.
         */
        val socketHost: String get() = System.getProperty("gartazo.socket.host", Api.SOCKET_SERVER)
        val socketPort: Int get() = Integer.getInteger("gartazo.socket.port", Api.SOCKET_PORT)

        private val shared: HttpManager by lazy { HttpManager() }

        @JvmStatic
        fun getInstance(): HttpManager = shared
    }

    /**
     * Built when the singleton is first requested, which reads baseUrl if nothing read it before.
     * Connecting times out after 15 s and waiting for data after 30 s.
     */
    private val service: ApiServics = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiServics::class.java)

    /** The signed-in driver's token travels in the "token" header. */
    private fun headers(): Map<String, String> {
        val token = getToken()
        // When signed out no header is sent at all, rather than an empty token value.
        return if (token.isEmpty()) emptyMap() else mapOf("token" to token)
    }

    /** Posts [map] as form fields to [api] (a path relative to [baseUrl]). */
    fun post(api: String, map: HashMap<String, Any>, observer: Observer<ResponseBody>) {
        service.postResult(api, headers(), map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /** Uploads [file] to [api] as the multipart part "file". */
    fun post(api: String, file: File, observer: Observer<ResponseBody>) {
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        service.upload(api, headers(), part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
