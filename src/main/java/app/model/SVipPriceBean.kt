/*
 * Serializable price option whose money and cost amounts are strings; only isSelected is mutable,
 * so selection can change after construction.
 */
package app.model

import java.io.Serializable

data class SVipPriceBean (
        val id: Int = 0,
        val title: String = "",
        val marker: String = "",//营销语
        val content: String = "",//数值
        val money: String = "",//原价
        val cost: String = "",//现价
        val type: Int = 0,
        val paytype: Int = 0,
        var isSelected: Boolean = false
): Serializable
