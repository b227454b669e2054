package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import androidx.navigation.NavController
import app.barcode.event.BarCodeEvent
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.BitmapViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 事件收集器
 */
class HistoryEventCollector(
    private val context: Context,
    private val bitmapViewModel: BitmapViewModel,
    private val barcodeWidth: Int,
    private val barcodeHeight: Int,
    private val navController: NavController
): FlowCollector<BarCodeEvent> {
    
    /**
     * Called for each event while collection is active; events of other types are ignored.
     */
    override suspend fun emit(event: BarCodeEvent) {
        // 处理事件
        when (event) {
            is BarCodeEvent.ShowToast -> {
                // The message is shown as given.
                ToastUtils.showToast(context, event.message)
            }
            is BarCodeEvent.BarCodeRecordDetails -> {
                // Builds the bitmap at the pixel size captured when the page first composed, so a
                // later rotation does not resize it.
                bitmapViewModel.generateBarCodeFromRecord(context, barcodeWidth, barcodeHeight, event.data)
            }
            is BarCodeEvent.RemoveSuccess -> {
                // On success the page pops itself, since its record no longer exists.
                if (event.isSuccess) {
                    ToastUtils.showToast(context, "删除成功")
                    // 返回上一页面
                    navController.popBackStack()
                } else {
                    // On failure the page stays open, so the user can retry.
                    ToastUtils.showToast(context, "删除失败，请稍后重试")
                }
            }
            else -> Unit
        }
    }
}
