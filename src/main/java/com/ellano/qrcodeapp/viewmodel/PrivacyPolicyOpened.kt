/*
 * Passes the returned privacy-policy URL to the page as a PrivacyPolicyPath event.
 */
package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import app.model.UrlBean

/**
 * 请求隐私政策链接信息返回
 */
suspend fun MineViewModel.PrivacyPolicyOpened(urlBean: UrlBean) {
    event.emit(PageEvent.PrivacyPolicyPath(urlBean.url))
}
