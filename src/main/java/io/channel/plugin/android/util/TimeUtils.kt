/*
 * The server's clock, kept as an offset from the device clock, and formatting of times relative to
 * it. syncServerTime must be called for the offset to be other than zero; until then, device time
 * is used.
 */
package io.channel.plugin.android.util

import android.content.Context
import android.icu.text.RelativeDateTimeFormatter
import com.dordavel.channel.plugin.android.open.option.Language
import com.dordavel.channel.plugin.android.util.ResUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The clock as the server has it: the offset comes from the last response's Date header.
 */
object TimeUtils {
    /**
     * Volatile so a value written by syncServerTime is seen by readers on other threads.
     */
    @Volatile
    private var serverTimeOffset = 0L

    @JvmStatic
    fun syncServerTime(serverTime: Long) {
        // For example, server 1,000,500 against device 1,000,000 gives +500 ms.
        serverTimeOffset = serverTime - System.currentTimeMillis()
    }

    @JvmStatic
    fun getCurrentTimestamp(): Long = System.currentTimeMillis() + serverTimeOffset

    @JvmStatic
    fun getCurrentTime(): Long = getCurrentTimestamp()

    /** When the team is back, e.g. "Back on Mon 9:00 AM", in the language and the device's 12/24-hour form. */
    @JvmStatic
    fun formatOperationTime(context: Context, language: Language, is24HourForm: Boolean, timestamp: Long): String {
        // Formatted in the language's locale and the device's default time zone, for example "Mon
        // 09:00" or "Mon 9:00 AM".
        val time = SimpleDateFormat(if (is24HourForm) "EEE HH:mm" else "EEE h:mm a", Locale(language.toString())).format(Date(timestamp))
        // The localized template gets the formatted time through format().
        return ResUtils.getString(context, language, "ch.response_status.next_operation").format(time)
    }

    /**
     * How long ago [timestamp] was, in the language, e.g. "now", "5 minutes ago", "2 days ago".
     */
    @JvmStatic
    fun formatRelativeDatetime(context: Context, timestamp: Long?, language: Language): String {
        // Null gives an empty string.
        timestamp ?: return ""
        val formatter = RelativeDateTimeFormatter.getInstance(Locale(language.toString()))
        // Whole minutes, rounded down, so 119 minutes counts as 1 hour.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(getCurrentTimestamp() - timestamp)
        return when {
            // Anything under a minute, including a timestamp in the future, is "now".
            minutes < 1 -> formatter.format(RelativeDateTimeFormatter.Direction.PLAIN, RelativeDateTimeFormatter.AbsoluteUnit.NOW)
            minutes < 60 -> formatter.format(minutes.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.MINUTES)
            // 59 minutes shows as minutes, 60 as 1 hour, and 1,440 as 1 day.
            minutes < 24 * 60 -> formatter.format((minutes / 60).toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.HOURS)
            else -> formatter.format((minutes / (24 * 60)).toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.DAYS)
        }
    }
}
