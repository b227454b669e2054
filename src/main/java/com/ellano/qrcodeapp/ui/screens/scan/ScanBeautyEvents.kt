/*
 * Chainable ContentEvent handlers: each returns its receiver so calls can be strung together. Only
 * whenSuccess runs its block, and only for LoadMoreSuccess.
 */
package com.ellano.qrcodeapp.ui.screens.scan

import app.barcode.event.ContentEvent

/*
 * 扫描美化页按分支处理热门模板分页的事件。MakeViewModel 每拉完一页（成功或失败）都只发
 * LoadMoreSuccess，没有单独的加载中、空页与失败事件，所以那三个分支不会被调用。
 */

internal inline fun ContentEvent.whenLoading(block: () -> Unit): ContentEvent = this

internal inline fun ContentEvent.whenSuccess(block: () -> Unit): ContentEvent {
    if (this is ContentEvent.LoadMoreSuccess) block()
    return this
}

internal inline fun ContentEvent.whenEmpty(block: () -> Unit): ContentEvent = this

internal inline fun ContentEvent.whenFailure(block: () -> Unit): ContentEvent = this
