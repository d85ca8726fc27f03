/*
 * Date helpers built on one shared yyyy-MM-dd formatter using the default locale and time zone.
 */
package com.almefen.sound.show.utils

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {
    val format_yyyyMMdd = SimpleDateFormat("yyyy-MM-dd")

    @JvmStatic
    fun getToday(): String {
        return format_yyyyMMdd.format(Date(System.currentTimeMillis()))
    }

    @JvmStatic
    fun formatDate(date: Long): String {
        // Input is in seconds and is multiplied by 1000; zero or a negative value returns a fixed
        // label instead of a date.
        return if (date > 0) format_yyyyMMdd.format(Date(date * 1000)) else "永久"
    }

    // Start of the current UTC day plus the given number of days, in milliseconds.
    @JvmStatic
    fun getDayStartTimestamp(days: Int): Long {
        val time = System.currentTimeMillis()
        // Example: time % 86400000 removes the milliseconds since UTC midnight; days * 86400000L
        // is a Long, so large day counts do not overflow Int.
        return time - time % 86400000 + days * 86400000L
    }

    @JvmStatic
    fun getWeekLaterTimestamp(): Long {
        return getDayStartTimestamp(7)
    }


}
