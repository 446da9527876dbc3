// Stand-in for xldutils' StringUtils: null-or-empty text check.
package cn.sinata.xldutils.utils

object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
