// Stand-in for xldutils' Md5: lower-case hex MD5 of a string's UTF-8 bytes.
package cn.sinata.xldutils.utils

import java.security.MessageDigest

object Md5 {
    @JvmStatic
    fun getMd5Value(text: String?): String =
        MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
