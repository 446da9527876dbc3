// Stand-in for xldutils' number formatting extensions: one or two decimal places (half-up), null as zero.
package cn.sinata.xldutils.utils

import java.math.BigDecimal
import java.math.RoundingMode

private fun formatScale(value: Double?, scale: Int): String =
    BigDecimal.valueOf(value ?: 0.0).setScale(scale, RoundingMode.HALF_UP).toPlainString()

fun Double.doubleOne(): String = formatScale(this, 1)

fun Double?.doubleTwo(): String = formatScale(this, 2)

@JvmName("doubleTwoOf")
fun doubleTwo(value: Double?): String = formatScale(value, 2)

fun Double?.getFormatOne(): String = formatScale(this, 1)

fun Double?.getFormatTwo(): String = formatScale(this, 2)
