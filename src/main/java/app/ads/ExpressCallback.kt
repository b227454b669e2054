/*
 * Show, click, close and error events of a splash or feed ad load.
 */
package app.ads

/**
 * 开屏/信息流广告回调。
 */
interface ExpressCallback {
    fun onAdShow()

    fun onAdClicked()

    fun onAdClosed()

    fun onError(errorMessage: String)
}
