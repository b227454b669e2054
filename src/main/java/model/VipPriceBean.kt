/*
 * One VIP price plan; every field has a default, so it can be built with no arguments.
 */
package model

import java.io.Serializable

/**
 * isSelected is a constructor property, so flipping it changes equals and hashCode.
 */
data class VipPriceBean(val id: Int = 0,
                    val title: String = "",//标题
                    val marker: String = "",//标记
                    val content: String = "",//内容
                    val money: String = "",//金额
                    val cost: String = "",//原价
                    val type: Int = 0,//类型
                    val paytype: Int = 0,//支付方式
                    var isSelected: Boolean = false,//是否选中
):Serializable
