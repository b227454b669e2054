/*
 * Turns template and background upload events into a single barcode record on the view model. Each
 * record carries the code text and the format's type id, both read when the event arrives. The
 * upload outcome decides the extra field: a template success adds the template id and URL, a
 * background success adds the background URL, and a failure adds nothing, so a record is kept
 * either way. An auto-load event replaces the template state. Any other event is ignored.
 */
package com.ellano.qrcodeapp.ui.screens.barcode

import androidx.compose.runtime.MutableState
import app.action.BarCodeAction
import app.model.BarCodeAddSingleRecordBean
import app.model.BarCodeTemplateBean as BarCodeTemplate
import app.barcode.event.TemplateEvent
import com.google.zxing.BarcodeFormat
import com.ellano.qrcodeapp.utils.barcode.BarCodeFormatMapper
import com.ellano.qrcodeapp.viewmodel.BarCodeViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 条形码事件收集器
 */
class BarCodeEventCollector(
    private val viewModel: BarCodeViewModel,
    private val format:BarcodeFormat,
    private val codeData: MutableState<String>,
    private val template: MutableState<BarCodeTemplate>,
):FlowCollector<TemplateEvent>{
    override suspend fun emit(value: TemplateEvent) {
        // Events are handled one at a time, in the order the flow emits them.
        handleBarCodeAction(value)
    }
    private suspend fun handleBarCodeAction(value: TemplateEvent){
        // The else branch drops unlisted TemplateEvent kinds silently.
        when(value){
            is TemplateEvent.UploadTemplateSuccess ->{
                // template.value.tid is read at event time. If an AutoLoadTemplate event arrived
                // earlier, its template's id is the one recorded.
                viewModel.onAction(
                    BarCodeAction.BarCodeAddSingleRecord(
                        BarCodeAddSingleRecordBean(
                            codeData.value, // 条形码数据
                            BarCodeFormatMapper.toTypeId(format), // 条形码类型ID
                            template.value.tid, // 模板ID
                            zdy_tpl_url = value.url, // 模板URL
                        )
                    )
                )
            }
            is TemplateEvent.UploadBackgroundSuccess ->{
                // No template id goes with this record, only the background URL.
                viewModel.onAction(
                    BarCodeAction.BarCodeAddSingleRecord(
                        BarCodeAddSingleRecordBean(
                            codeData.value, // 条形码数据
                            BarCodeFormatMapper.toTypeId(format), // 条形码类型ID
                            bg_url = value.url, // 背景URL
                        )
                    )
                )
            }
            is TemplateEvent.UploadFailed ->{
                // A failed upload still records the code, without any URL, so the upload result
                // never blocks saving the record.
                viewModel.onAction(
                    BarCodeAction.BarCodeAddSingleRecord(
                        BarCodeAddSingleRecordBean(
                            codeData.value, // 条形码数据
                            BarCodeFormatMapper.toTypeId(format), // 条形码类型ID
                        )
                    )
                )
            }
            is TemplateEvent.AutoLoadTemplate -> {
                // This writes straight into the shared state, so the screen and any later record
                // from this collector use the new template.
                template.value = value.data
            }
            else -> {}
        }
    }
}
