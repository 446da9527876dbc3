/*
 * Gives ID-card recognition its own lazily made singleton. Its post only hands the form map and
 * observer to HttpManager, so it shares that client, base URL, token header and main-thread
 * delivery.
 */
package com.gartazo.driver.netUtls

import okhttp3.ResponseBody
import io.reactivex.Observer

/** Sends ID-card recognition requests ("sfzread") to the same server as [HttpManager]. */
class FaceHttpManager private constructor() {

    companion object {
        private val shared: FaceHttpManager by lazy { FaceHttpManager() }

        @JvmStatic
        fun getInstance(): FaceHttpManager = shared
    }

    fun post(api: String, map: HashMap<String, Any>, observer: Observer<ResponseBody>) {
        HttpManager.getInstance().post(api, map, observer)
    }
}
