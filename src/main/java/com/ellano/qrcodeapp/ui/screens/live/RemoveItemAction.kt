/*
 * Deletes one entry by passing its key to the view model; the instance serves as a no-argument
 * callback.
 */
package com.ellano.qrcodeapp.ui.screens.live

import app.model.LiveCodeContentBean

import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

class RemoveItemAction constructor(
    private val model: LiveCodeViewModel,
    private val item: LiveCodeContentBean
): () -> Unit {
    fun removeItem(){
        model.removeContent(item.key)
    }
    override fun invoke() {
        this.removeItem()
    }
}
