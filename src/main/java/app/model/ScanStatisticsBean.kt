/*
 * Serializable point: a date string with integer x and y values.
 */
package app.model

import java.io.Serializable

data class ScanStatisticsBean(
        val date: String = "", // 日期
        val xaxis: Int = 0,
        val yaxis: Int = 0
): Serializable
