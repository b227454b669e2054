/*
 * Pairs a tab title with its selected and unselected icon resource ids.
 */
package app.model

import java.io.Serializable

data class TabData(
    val title: String, // 标题
    val selectedIconRes: Int, // 选中图标
    val unselectedIconRes: Int // 未选中图标
) : Serializable
