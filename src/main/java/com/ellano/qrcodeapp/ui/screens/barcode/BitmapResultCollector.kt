package com.ellano.qrcodeapp.ui.screens.barcode

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.barcode.event.BackgroundEvent
import com.google.zxing.BarcodeFormat
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.BitmapViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 位图结果收集器 - 专门处理BitmapEvent
 */
class BitmapResultCollector(
    private val viewModel: BitmapViewModel,
    private val context: Context,
    private val format:BarcodeFormat,
    private val width: Int,
    private val height: Int,
    private val codeData: MutableState<String>,
    private val hasBackground: MutableState<Boolean>,
    private val textContent: MutableState<String>,
    private val fontSize: MutableIntState
) : FlowCollector<BackgroundEvent> {
    /**
     * Each emitted event is handled in order as it arrives; a later event waits for the previous
     * generation call to finish.
     */
    override suspend fun emit(value: BackgroundEvent) {
        handleBitmapResult(value)
    }
    private suspend fun handleBitmapResult(value: BackgroundEvent){
        when(value){
            is BackgroundEvent.GenerateBackground -> {
                // The flag passed is the inverse of hasBackground. The first code (a batch has one
                // a line), text and font size are read at event time, so the latest edits are
                // drawn over the received background bitmap.
                viewModel.generateBarCode(
                    context,
                    codeData.value.lines()[0],
                    format,
                    width,
                    height,
                    !hasBackground.value,
                    secondTextContent = textContent.value,
                    onlineTextSize = fontSize.intValue.toFloat(),
                    backgroundBitmap = value.bitmap,
                )
            }
            is BackgroundEvent.ShowToast -> {
                ToastUtils.showToast(context, value.message)
            }
        }
    }
}
