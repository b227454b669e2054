/*
 * Collects CodeEvent values for the make screen. It shows toasts, replaces the template, or
 * applies a static-to-live-code result by updating the encoded text, the expiry and the displayed
 * QR bitmap. Every branch that reacts to a server response hides the loading dialog first.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.barcode.event.CodeEvent
import app.model.TemplateBean
import com.ellano.qrcodeapp.ui.widget.LoadingDialogState
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * 制作页 [CodeEvent] 收集器：处理提示、静态码转活码结果与模板设置。
 */
class QrGenStateCollector(
    private val loadingDialog: LoadingDialogState,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val expiry: MutableIntState,
    private val makeResult: MutableState<String>,
    private val qrBitmap: MutableState<Bitmap>,
    private val modelBean: MutableState<TemplateBean>,
) : FlowCollector<CodeEvent> {

    override suspend fun emit(value: CodeEvent) {
        handleState(value)
    }

    suspend fun handleState(codeState: CodeEvent) {
        when (codeState) {
            is CodeEvent.ShowToast -> {
                loadingDialog.hide()
                ToastUtils.showToast(context, codeState.message)
            }

            is CodeEvent.StaticCode2LiveCode -> {
                loadingDialog.hide()
                // Sets isLoading to true once the conversion result has arrived.
                isLoading.value = true
                expiry.intValue = codeState.expiry
                // The returned live-code text replaces makeResult and is rendered right away as a
                // plain black-on-white 512 px bitmap, replacing whatever template image was
                // showing.
                makeResult.value = codeState.result

                // 生成活码二维码图片
                qrBitmap.value = qrcode.QrBitmapRenderer.Builder
                    .create(makeResult.value, 512)
                    .setWithoutMargin(true)
                    .setForegroundColor(Color.BLACK)
                    .setBackgroundColor(Color.WHITE)
                    .build()

                // Maps the expiry code to days: 1 gives 3, 2 gives 7 and 3 gives 30; any other
                // value gives -1.
                val expiryDays = when (expiry.intValue) {
                    1 -> 3
                    2 -> 7
                    3 -> 30
                    else -> -1
                }
                // The check uses the raw expiry code, not expiryDays. For example, expiry 2 shows
                // "valid for 7 days, change it under make records", and -1 shows the
                // permanent-code notice that asks the user to keep their membership.
                ToastUtils.showToast(context, if (expiry.intValue == -1) "已生成永久活码，请确保一直处于会员状态" else "当前有效期为${expiryDays}天，如需修改请前往制作记录")
            }

            is CodeEvent.SetTemplate -> {
                // The whole template is replaced by the received details; nothing is merged.
                modelBean.value = codeState.details
            }
        }
    }
}
