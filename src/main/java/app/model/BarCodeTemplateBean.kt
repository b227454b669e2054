/*
 * Carries one barcode template's settings as a Serializable data class where every property has a
 * default, so callers can build it from any subset of named arguments. Only isbuy and isSelected
 * are var. Both sit in the primary constructor, so changing either also changes equals and
 * hashCode, and an instance should not be mutated while it is a key in a hash-based set or map.
 */
package app.model

import java.io.Serializable

/**
 * 条形码模版
 */
data class BarCodeTemplateBean(
    val tid: Int = 0,
    val type: Int = 0,
    val t_name: String = "",
    val seokeyword: String = "",
    val t_url: String = "",
    val t_compose_url: String = "",
    val t_whratio: Float = 0f,
    val t_sizeratio: Float = 0f,
    val t_angle: Float = 0f,
    val t_xaxis: Float = 0f,
    val t_yaxis: Float = 0f,
    val t_width: Int = 0,
    val t_height: Int = 0,
    val t_color_rgb: String = "",
    val t_trans_color: String = "",
    val t_bg_color: String = "",
    val qr_art: String = "",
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
    var isbuy: Int = 0,
    val bar_width: Float = 0f,
    val bar_height: Float = 0f,
    var isSelected: Boolean = false
) : Serializable {

    /**
     * Replaces the generated toString by hand, so a property added to the constructor shows up
     * here only if it is also added to this template.
     */
    override fun toString(): String {
        // Floats print with a decimal, so a default instance reads tid=0 and t_whratio=0.0.
        return "BarCodeTemplateBean(tid=$tid, type=$type, t_name=$t_name, seokeyword=$seokeyword, t_url=$t_url, t_compose_url=$t_compose_url, t_whratio=$t_whratio, t_sizeratio=$t_sizeratio, t_angle=$t_angle, t_xaxis=$t_xaxis, t_yaxis=$t_yaxis, t_width=$t_width, t_height=$t_height, t_color_rgb=$t_color_rgb, t_trans_color=$t_trans_color, t_bg_color=$t_bg_color, qr_art=$qr_art, qr_eye=$qr_eye, sort=$sort, is_haibao=$is_haibao, category=$category, ishot=$ishot, interest=$interest, personality=$personality, festival=$festival, confession=$confession, birthday=$birthday, likes=$likes, comment=$comment, usnum=$usnum, need_vip=$need_vip, usnum_mj=$usnum_mj, likes_mj=$likes_mj, comment_mj=$comment_mj, isbuy=$isbuy, bar_width=$bar_width, bar_height=$bar_height, isSelected=$isSelected)"
    }
}
