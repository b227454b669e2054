/*
 * Turns a list index into a non-null key by applying the supplied function to that item.
 */
package com.ellano.qrcodeapp.ui.screens.live

import app.model.LiveCodeContentBean

class ItemKeyFunction(
    private val key: (LiveCodeContentBean) -> Any,
    private val items: List<LiveCodeContentBean>
) : (Int) -> Any {
    override fun invoke(
        p1: Int,
    ): Any {
        return key(items[p1])
    }
}
