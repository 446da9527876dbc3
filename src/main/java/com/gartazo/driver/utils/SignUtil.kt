/*
 * Both sides must build the same text for the hashes to match, so the key order, leaving out sign,
 * and the key suffix all matter.
 */
package com.gartazo.driver.utils

import java.security.MessageDigest

/** Request signing shared with the server. */
object SignUtil {
    /** The key both sides append before hashing. */
    const val SIGN_KEY = "gartazo-driver-sign-key"

    /**
     * The signature of a request's fields: every field except "sign", sorted by name, joined as
     * "k=v" with "&", then "&key=" + [SIGN_KEY]; the upper-case hex MD5 of that text (UTF-8).
     */
    @JvmStatic
    fun getSign(map: Map<String, Any?>): String {
        // For example, {b=2, a=1, sign=x} becomes a=1&b=2&key= followed by the key. A null value
        // is written as the text null.
        val text = map.filterKeys { it != "sign" }.toSortedMap()
            .entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=" + SIGN_KEY
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02X".format(it) }
    }
}
