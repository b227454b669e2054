/*
 * Exposes platform numbers 1, 2 and 3 through getters while keeping the constants private.
 */
package codes

/**
 * 广告配置中 ad_type 列表使用的平台编号。
 */
object AdPlatformCodes {
    private const val ELNOTO = 1
    private const val CSJ = 2
    private const val YLH = 3

    fun elnotoCode(): Int = ELNOTO

    fun csjCode(): Int = CSJ

    fun ylhCode(): Int = YLH
}
