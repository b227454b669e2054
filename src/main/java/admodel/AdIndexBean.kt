package admodel

/**
 * 广告配置接口（V5.Ad.Index）返回列表中的一项：一个广告位的配置。
 *
 * position 广告位；type 广告形式（1 开屏）；is_show 为 1 时展示；show_num 每天最多展示次数（0 不限）；
 * ad_type 按优先级排列的广告平台（见 codes.AdPlatformCodes）；codes 各平台的代码位 id。
 */
data class AdIndexBean(
    val position: Int = 0,
    val type: Int = 0,
    val is_show: Int = 0,
    val show_num: Int = 0,
    val ad_type: ArrayList<Int?> = arrayListOf(),
    val codes: AdCodes? = null,
)
