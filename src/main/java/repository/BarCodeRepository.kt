/*
 * Keeps the ad configuration list in memory and answers each lookup by ad position from it.
 * checkShowLimit adds a per-day counter on top of isEnabled, and every true it returns counts as
 * one showing, so it belongs right before an ad is shown.
 */
package repository

import admodel.AdCodes
import admodel.AdIndexBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 广告位配置缓存：启动页把广告配置接口的列表放进 cachedList，各处按广告位读取。
 */
object BarCodeRepository {

    val cachedList: MutableList<AdIndexBean> = mutableListOf()

    /** 广告位 -> (日期, 当天已展示次数)，只记在内存中 */
    private val showCounts = hashMapOf<Int, Pair<String, Int>>()

    /**
     * When the list holds a position twice, the first entry wins.
     */
    private fun find(position: Int): AdIndexBean? = cachedList.firstOrNull { it.position == position }

    /** 广告位存在、形式相符且配置为展示 */
    fun isEnabled(type: Int, position: Int): Boolean {
        val item = find(position) ?: return false
        return item.type == type && item.is_show == 1
    }

    fun getAdCodes(position: Int): AdCodes? = find(position)?.codes

    /** 按优先级排列的广告平台；没有配置时为空列表 */
    fun getAdTypes(position: Int): ArrayList<Int?> = find(position)?.ad_type ?: arrayListOf()

    /**
     * 广告位可展示且当天展示次数未到上限时返回 true，并记一次展示。
     */
    @Synchronized
    fun checkShowLimit(type: Int, position: Int): Boolean {
        if (!isEnabled(type, position)) return false
        val limit = find(position)!!.show_num
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // A count stored under an earlier date is ignored, so a pair left from yesterday with 3
        // gives shown = 0.
        val shown = showCounts[position]?.takeIf { it.first == today }?.second ?: 0
        // A show_num of 0 or below means no daily limit; with show_num 3, the fourth call on one
        // day returns false and is not counted.
        if (limit > 0 && shown >= limit) return false
        showCounts[position] = today to shown + 1
        return true
    }
}
