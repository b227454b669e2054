/*
 * Forwards the returned share config's url, title and content to the page in one success event.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import app.model.ShareConfigBean

/**
 * 请求分享链接的信息处理
 */
suspend fun MineViewModel.ShareConfigEvent(shareConfig: ShareConfigBean) {
    event.emit(PageEvent.ShareConfigSuccess(shareConfig.url,shareConfig.title,shareConfig.content))
}
