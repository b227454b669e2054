/*
 * Handles a tap on a picture tile. A tile with isAdd set opens the picker; any other tile stores
 * its index in countValue and sets confirmVisible.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import androidx.compose.runtime.MutableState
import app.model.UploadStatusBean

class PictureClickAction(
    private val item: UploadStatusBean,
    private val index: Int,
    private val pickerVisible: MutableState<Boolean>,
    private val countValue: MutableState<Int>,
    private val confirmVisible: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        if (item.isAdd) pickerVisible.value = true
        else {
            countValue.value = index
            confirmVisible.value = true
        }
    }
}
