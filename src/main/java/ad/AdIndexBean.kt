package ad

import java.io.Serializable

/**
 * 广告位配置（V5.Ad.Index 列表的一项），启动时整表缓存，按广告位和启动方式取用。
 */
data class AdIndexBean(
    val position: Int = 0, // 广告位：1 开屏，3 保存图片 ……
    val mode: Int = 0, // 启动方式：1 冷启动，2 热启动
    val is_open: Int = 0, // 是否开启
    val ad_types: List<Int> = listOf(), // 各广告平台的加载顺序
    val elnoto_code: String = "",
    val csj_code: String = "",
    val ks_code: String = "",
    val ylh_code: String = "",
    val jh_code: String = "",
    val show_limit: Int = 0, // 每日展示上限，0 为不限
) : Serializable
