/*
 * Stand-in until the live-code view model (LiveCodeViewModel.3.kt) is in the build: only the call
 * that the picture dialog makes. The live-code screens bring the real class; this file then goes.
 */
package com.ellano.qrcodeapp.viewmodel

import app.action.LiveCodeEvent
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel

class LiveCodeViewModel : BaseViewModel() {
    /** 活码弹窗的内容列表由活码页面填入；图片选择弹窗不用它 */
    fun dispatchAction(action: LiveCodeEvent) = Unit
}
