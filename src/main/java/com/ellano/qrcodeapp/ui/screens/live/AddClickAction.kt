/*
 * Handles a tap on a list entry: for the Add placeholder it hides the keyboard and raises one of
 * two caller-owned flags, so an instance can serve as a plain click callback.
 */
package com.ellano.qrcodeapp.ui.screens.live

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

import config.AppConfig

import app.model.LiveCodeContentBean

class AddClickAction constructor(
    private val controller: SoftwareKeyboardController?,
    private val item: LiveCodeContentBean,
    private val model: LiveCodeViewModel,
    private val limitState: MutableState<Boolean>,
    private val addState: MutableState<Boolean>) : () -> Unit {
    fun onAddClick(){
        controller?.hide()
        when(item.type){
            ContentType.Add -> {
                val premium = AppConfig.isPremium()
                // Premium skips the count check; otherwise a list of 5 entries still raises
                // addState, while 6 raises limitState.
                if (premium || model.dataList.size <= 5) {
                    addState.value = true
                } else {
                    limitState.value = true
                }
            }

            else ->{}
        }
    }
    override fun invoke() {
        this.onAddClick()
    }
}
