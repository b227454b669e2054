package admodel

/**
 * 一个广告位在各广告平台的代码位 id：elnoto（GroMore 聚合）、穿山甲、快手、优量汇、聚合。
 */
data class AdBean(
    val elnoto_code: String?,
    val csj_code: String?,
    val ks_code: String?,
    val ylh_code: String?,
    val jh_code: String?,
)
