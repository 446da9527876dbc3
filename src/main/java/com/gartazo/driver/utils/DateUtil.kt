/*
 * Converts between millisecond times and text with SimpleDateFormat in the default time zone, and
 * names the weekday.
 */
package com.gartazo.driver.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtil {

    /** Formats a millisecond time with the given pattern, e.g. ("yyyy-MM-dd", t). */
    @JvmStatic
    fun getTime(pattern: String, time: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(time)

    /** Parses a date text with the given pattern into milliseconds; 0 when it is empty or doesn't match. */
    @JvmStatic
    fun dateToStamp(pattern: String, date: String?): Long {
        if (date.isNullOrEmpty()) return 0L
        return try {
            // A new formatter is made for each call because SimpleDateFormat keeps state and can't
            // be shared across threads. parse may also answer null, which becomes 0.
            SimpleDateFormat(pattern, Locale.CHINA).parse(date)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    /** The weekday of a millisecond time, "星期一" ... "星期日". */
    @JvmStatic
    fun getWeek(time: Long): String {
        val c = Calendar.getInstance()
        c.timeInMillis = time
        val names = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus 1 indexes the array; a Monday
        // gives 2, which is names[1].
        return names[c.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
