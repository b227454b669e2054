/*
 * Immutable, Java-serializable value describing one barcode record; only text and bartype are
 * required.
 */
package app.model

import java.io.Serializable

/**
 * Every other field defaults to 0 or an empty string, so callers can pass only what they need,
 * e.g. border_size = 2.
 */
data class BarCodeAddSingleRecordBean(
    val text: String,
    val bartype: Int,
    val tid: Int = 0,
    val w_color: String = "",
    val words: String = "",
    val bg_url: String = "",
    val zdy_tpl_url: String = "",
    val f_color: String = "",
    val b_color: String = "",
    val embedded_size: Int = 0,
    val embedded_weight: Int = 0,
    val embedded_sync: Int = 0,
    val border_size: Int = 0,
    val border_radius: Int = 0,
    val border_padding: Int = 0,
    val border_color: String = ""
) : Serializable
