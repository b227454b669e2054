/*
 * Formats durations and dates as strings. Duration helpers split a count into hours, minutes and
 * seconds with integer division, while date helpers read today through LocalDate in the default
 * time zone or turn epoch seconds into a Date for SimpleDateFormat.
 */
package com.ellano.qrcodeapp.utils

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * 常见日期与时长的格式化工具。
 */
object DateFormatter {

    /** 将毫秒时长格式化为 HH:MM:SS。 */
    fun formatHms(ms: Long): String {
        // Sub-second remainders are truncated and hours never wrap, so 3,725,000 ms gives 01:02:05
        // and 360,000,000 ms gives 100:00:00.
        val totalSec = ms / 1000
        val h = totalSec / 3600
        val m = (totalSec % 3600) / 60
        val s = totalSec % 60
        return String.format("%02d:%02d:%02d", h, m, s)
    }

    /**
     * 将毫秒时长格式化为 **MM:SS** 或 **HH:MM:SS**：若小时 > 0 则加上小时字段，
     * 否则退化为两段格式。
     */
    fun formatDuration(ms: Long): String {
        val totalSec = ms / 1000
        val h = totalSec / 3600
        val m = (totalSec % 3600) / 60
        val s = totalSec % 60
        // The hour field appears only from 3,600,000 ms on; 3,599,999 ms still prints 59:59.
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, s)
        else String.format("%02d:%02d", m, s)
    }

    /** 将秒时长格式化为 MM:SS。 */
    fun formatMinSec(totalSeconds: Long): String {
        // Minutes are not folded into hours, so 3700 s gives 61:40.
        val min = totalSeconds / 60
        val sec = totalSeconds % 60
        return String.format("%02d:%02d", min, sec)
    }


    /** 当前年月（中文），格式：yyyy年M月。 */
    fun formatYearMonthChinese(): String =
        LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年M月", Locale.CHINA))

    /** 当前年月（数字），格式：yyyy-MM。 */
    fun formatYearMonth(): String =
        LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM", Locale.CHINA))

    /** 从“今天”起，+ daysAhead 天的日期，格式：yyyy/MM/dd。 */
    fun formatDateAfterDays(daysAhead: Long): String =
        LocalDate.now().plusDays(daysAhead).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))

    /** 给定年月，格式：yyyy-MM。 */
    fun formatYearMonthOf(year: Int, month: Int): String =
        LocalDate.of(year, month, 1).format(DateTimeFormatter.ofPattern("yyyy-MM", Locale.CHINA))

    /**
     * Eight digits, the year and then the zero-padded month and day, for today in the default
     * zone.
     */
    fun formatTodayDigits(): String =
        LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd", Locale.CHINA))

    /**
     * 将秒级时间戳格式化为“yyyy-MM-dd \n HH:mm:ss”（带换行）。
     */
    fun formatDateTime(epochSeconds: Long): String {
        // Seconds are multiplied by 1000 for the millisecond Date constructor; the result uses the
        // default time zone, with the line break between the date and time parts.
        val date = Date(epochSeconds * 1000)
        val fmt = SimpleDateFormat("yyyy-MM-dd \n HH:mm:ss", Locale.getDefault())
        return fmt.format(date)
    }

    /** 消息列表的发送时间（秒级时间戳），格式：yyyy-MM-dd。 */
    fun formatMessageTime(epochSeconds: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(epochSeconds * 1000))
}
