/*
 * Holds one barcode record's content, colours, background and template URLs, border and embedding
 * settings and timestamps in an immutable Serializable data class whose equality and copy use all
 * 23 properties.
 */
package app.model

import java.io.Serializable

/**
 * No property has a default, so every field must be supplied when constructing.
 */
data class BarCodeRecordChildBean(
    val sid: Int,
    val bartype: String,
    val bar_id: Int,
    val userid: Int,
    val content: String,
    val tid: Int,
    val bg_url: String,
    val zdy_tpl_url: String,
    val w_color: String,
    val words: String,
    val f_color: String,
    val b_color: String,
    val create_time: Long,
    val num: Int,
    val update_time: Long,
    val embedded_size: Int,
    val embedded_weight: Int,
    val embedded_sync: Int,
    val border_size: Int,
    val border_radius: Int,
    val border_padding: Int,
    val border_color: String,
    val sort: Int
) : Serializable
