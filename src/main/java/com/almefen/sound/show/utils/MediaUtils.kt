/*
 * Helpers for media lookups and display math: the Context extensions read one column from a
 * content URI's first row through queryDataFromUri, or ask the resolver for a MIME type.
 * MediaUtils reads resources and display metrics from the App.app singleton to fetch colors,
 * convert between px and dp, and format millisecond durations. The two parsePosition extensions
 * convert between "a_b" text and an Int pair.
 */
package com.almefen.sound.show.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.old.voice.show.R
import com.almefen.sound.show.App
import java.util.Locale

fun Context.queryAudioPathFromUri(uri: Uri): String? {
    return queryDataFromUri(uri, MediaStore.Audio.AudioColumns.DATA)
}

fun Context.queryMIMEFromUri(uri: Uri): String? {
    return contentResolver.getType(uri)
}


fun Context.queryNameFromUri(uri: Uri): String? {
    return queryDataFromUri(uri, MediaStore.Audio.AudioColumns.DISPLAY_NAME)
}

/**
 * Returns null when the resolver gives no cursor or when any step throws; an empty result makes
 * moveToFirst fail, so getString throws and the catch returns null.
 */
fun Context.queryDataFromUri(uri: Uri, column: String): String? {
    var cursor: Cursor? = null
    val projection = arrayOf(column)
    try {
        cursor = contentResolver.query(uri, projection, null, null, null)
        if (cursor == null) {
            return null
        }
        cursor.moveToFirst()
        val columnIndex = cursor.getColumnIndex(projection[0])
        return cursor.getString(columnIndex)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        cursor?.close()
    }
    return null
}

object MediaUtils {

    @JvmStatic
    fun getColor(@ColorRes id: Int): Int {
        return ContextCompat.getColor(App.app, id)
    }

    @JvmStatic
    fun getScreenWidth(): Int = App.app.resources.displayMetrics.widthPixels

    @JvmStatic
    fun pxToDp(pxValue: Int): Int {
        // Rounds half up for positive input: at density 2.75, 100 px is 36.36 dp, and adding 0.5
        // gives 36.
        val dpValue = pxValue / App.app.resources.displayMetrics.density
        return (dpValue + 0.5f).toInt()
    }

    @JvmStatic
    fun dpToPx(dpValue: Float): Int {
        val pxValue = dpValue * App.app.resources.displayMetrics.density
        return (pxValue + 0.5f).toInt()
    }

    @JvmStatic
    fun formatMinuteSecond(value: Long): String {
        // Whole hours are dropped: 3,725,000 ms is 3725 s, % 3600 gives 125 s, shown as 2 and 5.
        val minute = (value / 1000 % 3600) / 60
        val second = (value / 1000 % 3600) % 60
        return String.format(
            Locale.getDefault(),
            App.app.getString(R.string.record_time_minute_second_format),
            minute,
            second
        )
    }

    @JvmStatic
    fun formatTime(value: Long): String {
        // Hours are not capped: 3,725,000 ms gives 1, 2 and 5.
        val hour = (value / 1000) / 3600
        val minute = (value / 1000) % 3600 / 60
        val second = (value / 1000) % 3600 % 60
        return String.format(
            Locale.getDefault(),
            App.app.getString(R.string.record_time_format),
            hour,
            minute,
            second
        )
    }
}

/**
 * "3_7" yields (3, 7); a wrong part count or a non-numeric part yields (0, 0).
 */
fun String.parsePosition(): Pair<Int, Int> {
    val parts = split("_")
    if (parts.size != 2) return Pair(0, 0)
    return try {
        Pair(parts[0].toInt(), parts[1].toInt())
    } catch (e: Exception) {
        Pair(0, 0)
    }
}

fun Pair<Int, Int>.parsePosition(): String {
    if (first < 0 || second < 0) {
        return "0_0"
    }
    return "${first}_${second}"
}
