/*
 * Turns a list index into a content type by applying the supplied function to that item.
 */
package com.ellano.qrcodeapp.ui.screens.live

import app.model.LiveCodeContentBean

class ItemContentTypeFunction(
    private val contentType: (LiveCodeContentBean) -> Any?,
    private val items: List<LiveCodeContentBean>
) : (Int) -> Any? {
    override fun invoke(
        p1: Int,
    ): Any? {
        return contentType(items[p1])
    }
}
