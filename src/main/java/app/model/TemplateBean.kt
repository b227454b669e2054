/*
 * Holds one template record as a single serializable value: integer flags and counters, string
 * fields, float and double sizing values, and a list of ArtQrcodeBean entries.
 */
package app.model

import com.leo.libqrcode.chf.ArtQrcodeBean
import java.io.Serializable

/**
 * Every parameter has a default, so an empty instance can be built with no arguments. Only isbuy,
 * iscollect and isSelected can change after construction. Java serialization succeeds only if each
 * qr_art element is serializable too.
 */
data class TemplateBean(
    val id: Int = 0,
    val tid: Int = 0,
    val type: Int = 0,
    val t_name: String = "",
    val seokeyword: String = "",
    val t_url: String = "",
    val t_compose_url: String = "",
    val t_whratio: Float = 0F,
    val t_sizeratio: Double = 0.0,
    val t_angle: Float = 0F,
    val t_xaxis: Float = 0F,
    val t_yaxis: Float = 0F,
    val t_width: Int = 0,
    val t_height: Int = 0,
    val t_color_rgb: String = "",
    val t_trans_color: String = "",
    val qr_eye: String = "",
    val sort: Int = 0,
    val is_haibao: Int = 0,
    val category: Int = 0,
    val ishot: Int = 0,
    val interest: Int = 0,
    val personality: Int = 0,
    val festival: Int = 0,
    val confession: Int = 0,
    val birthday: Int = 0,
    val likes: Int = 0,
    val comment: Int = 0,
    val usnum: Int = 0,
    val need_vip: Int = 0,
    val usnum_mj: Int = 0,
    val likes_mj: Int = 0,
    val comment_mj: Int = 0,
    val islike: Int = 0,
    var isbuy: Int = 0, //是否已购买
    var iscollect: Int = 0, //是否已收藏
    val qr_art: List<ArtQrcodeBean> = mutableListOf(),
    var isSelected: Boolean = false  // 选中状态
) : Serializable
