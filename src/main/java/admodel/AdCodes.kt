package admodel

/**
 * 广告配置接口（V5.Ad.Index）中一个广告位的各平台代码位 id。
 */
data class AdCodes(
    val elnoto_code: String? = null,
    val csj_code: String? = null,
    val ks_code: String? = null,
    val ylh_code: String? = null,
    val jh_code: String? = null,
)
