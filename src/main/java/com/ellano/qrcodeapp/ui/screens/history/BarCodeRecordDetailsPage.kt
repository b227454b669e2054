/*
 * Shows one saved barcode record. On first composition it asks HistoryViewModel for the record
 * whose id the previous screen stored under "bar_code_id", then collects the view model's events
 * only while the lifecycle is at least STARTED. Those events go to HistoryEventCollector together
 * with BitmapViewModel and a pixel size worked out from the screen, and BitmapViewModel's
 * resultBitmap is drawn over a shadow image. The buttons read the first list item of the loaded
 * details as a BarCodeRecordChildBean and hand its data to other routes through the current back
 * stack entry's savedStateHandle. Saving goes through BitmapUtils with SaveListenerImpl, and
 * deleting needs a confirmation before a remove action is sent.
 */
package com.ellano.qrcodeapp.ui.screens.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavController
import app.action.HistoryAction
import app.model.BarCodeRecordChildBean
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.dialog.CommonDialog
import com.ellano.qrcodeapp.ui.widget.dialog.SaveSuccessDialog
import com.ellano.qrcodeapp.utils.BitmapUtils
import com.ellano.qrcodeapp.utils.barcode.BarCodeFormatMapper
import com.ellano.qrcodeapp.viewmodel.BitmapViewModel
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel

/**
 * 条形码制作历史详情
 * */
@Composable
fun BarCodeRecordDetailsPage(
    navController: NavController,
) {
    // 获取 context
    val context = LocalContext.current
    // Passed to flowWithLifecycle so that event collection stops when the screen drops below
    // STARTED and starts again when it comes back.
    val lifecycleOwner = LocalLifecycleOwner.current
    
    // hiltViewModel scopes this view model to the current navigation destination, so it is created
    // again each time the page is opened as a new back stack entry.
    val historyViewModel: HistoryViewModel = hiltViewModel()
    // Click handlers read state.barCodeRecordDetails when they fire, not when they are composed,
    // so they see whatever details were loaded last.
    val state by historyViewModel.uiState.collectAsState()
    
    val bitmapViewModel: BitmapViewModel = hiltViewModel()
    // The remembered derivedStateOf re-reads resultBitmap on each access and tracks any snapshot
    // state that read touches. The value is nullable, and both the barcode Image and the save
    // button do nothing while it is null.
    val qrCodeBitmap by remember { derivedStateOf { bitmapViewModel.resultBitmap } }
    
    // Destructured into value and setter so the setter can be passed to SaveListenerImpl, which
    // lets the save callback open the success dialog from outside this composable.
    val (isSaveNoticeShow, setSaveNoticeShow) = remember { mutableStateOf(false) }
    val (isShowRemoveDialog, setShowRemoveDialog) = remember { mutableStateOf(false) }

    val density = LocalDensity.current
    // Width is the full screen width in dp and height is a fixed 108dp. Both are converted to
    // whole pixels for HistoryEventCollector. For example, a 360dp screen at density 3.0 gives
    // 1080 × 324 px, and toInt truncates any fraction.
    val barcodeWidthDp = LocalConfiguration.current.screenWidthDp.dp
    val barcodeHeightDp = 108.dp
    val barcodeWidth = with(density) { barcodeWidthDp.toPx() }.toInt()
    val barcodeHeight = with(density) { barcodeHeightDp.toPx() }.toInt()
    
    // 从上一页面的 savedStateHandle 中获取条形码 ID
    val qrCodeId = navController.previousBackStackEntry
        ?.savedStateHandle?.get<Int>("bar_code_id") ?: 0
    
    // 使用 EventCollector 处理事件（自动感知生命周期）
    LaunchedEffect(Unit) {
        // 请求数据
        historyViewModel.dispatchAction(HistoryAction.BarCodeRecordDetails(qrCodeId))
        
        // 使用 flowWithLifecycle 自动感知生命周期
        historyViewModel.events
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .collect(HistoryEventCollector(context, bitmapViewModel, barcodeWidth, barcodeHeight, navController))
    }
    
    // The outer Box lets the two dialogs at its end draw on top of the whole Column instead of
    // being laid out inside it.
    Box(
        modifier = Modifier.background(colorResource(R.color.blue_D2E0FB))
    ) {
        // Stacks the header, the barcode area and the two button rows from top to bottom.
        Column {
            // 标题栏
            BaseTransparentHeader(
                modifier = Modifier,
                title = "制作结果",
                onBackClick = {
                    navController.popBackStack()
                }
            )
            
            // weight(1f) gives this area all the height left after the header, the button rows and
            // the spacers, and both images are centred inside it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // Drawn first so that it sits under the barcode image, scaled to the full width.
                Image(
                    painter = painterResource(R.mipmap.ic_bar_code_shadow),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
                // The 15dp horizontal padding keeps the barcode inset from the edges of the shadow
                // drawn under it.
                qrCodeBitmap?.let {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .padding(horizontal = 15.dp),
                        contentScale = ContentScale.FillWidth
                    )
                }
            }
            
            // 底部按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 36.dp)
            ) {
                // 二维码美化
                Box(
                    modifier =Modifier
                        .background(
                            color = colorResource(R.color.black_19191B),
                            shape = RoundedCornerShape(14.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // 传递条码数据（保存到 currentBackStackEntry）
                            navController.currentBackStackEntry
                                ?.savedStateHandle
                                ?.set("bar_code_data",
                                    (state.barCodeRecordDetails.list[0] as BarCodeRecordChildBean).content
                                )
                            // Both keys are set on the current entry before navigate, so the
                            // destination can read them from its previous back stack entry, the
                            // same way this page reads "bar_code_id". The format is
                            // BarCodeFormatMapper's result for the record's bartype converted to
                            // Int.
                            navController.currentBackStackEntry
                                ?.savedStateHandle
                                ?.set("bar_code_format",
                                    BarCodeFormatMapper.formatOf((state.barCodeRecordDetails.list[0] as BarCodeRecordChildBean).bartype.toInt()
                                    ))
                            // 跳转到条码美化页面
                            navController.navigate("bar_code_beauty")
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The 20dp/12dp padding around the text sets the size of the dark rounded
                    // button.
                    Text(
                        text = "二维码美化",
                        style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        modifier = Modifier
                            .padding(
                                horizontal = 20.dp,
                                vertical = 12.dp
                            )
                    )
                }
                
                // The weighted Spacer pushes the beautify and save buttons to opposite ends of the
                // row.
                Spacer(modifier = Modifier.weight(1f))
                
                // 保存到相册
                Box(
                    modifier =Modifier
                        .background(
                            color = colorResource(R.color.black_19191B),
                            shape = RoundedCornerShape(14.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The tap is ignored if it comes before generation finishes.
                            qrCodeBitmap?.let { bitmap ->
                            BitmapUtils.saveBitmapToGallery(
                                context,
                                bitmap,
                                callback = SaveListenerImpl(setSaveNoticeShow, context)
                            )
                            }
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "保存到相册",
                        style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        modifier = Modifier
                            .padding(
                                horizontal = 20.dp,
                                vertical = 12.dp
                            )
                    )
                }
            }
            
            // Keeps a 16dp gap between the two button rows.
            Spacer(modifier = Modifier.height(16.dp))
            
            // 底部操作栏
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .background(
                        color = colorResource(R.color.white),
                        shape = RoundedCornerShape(16.dp)
                    )
            ) {
                // 预览按钮
                Box(modifier = Modifier.weight(1f)) {
                    // padding comes before clickable in the chain, so the 16dp/8dp padding around
                    // the icon and label does not respond to taps.
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(
                                top = 16.dp,
                                bottom = 8.dp
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // "title" and "result" are the keys this page gives the
                                // "qrcode_scan_result" route. The result is the record's content,
                                // so the preview shows the encoded text.
                                navController.currentBackStackEntry
                                    ?.savedStateHandle
                                    ?.set("title", "条形码预览")
                                navController.currentBackStackEntry
                                    ?.savedStateHandle
                                    ?.set("result", (state.barCodeRecordDetails.list[0] as BarCodeRecordChildBean).content)
                                // 跳转到条形码预览页面
                                navController.navigate("qrcode_scan_result")
                            }
                    ) {
                        // Icon above its label; the Column centres as one block inside its
                        // weighted half of the row.
                        Image(
                            painter = painterResource(R.mipmap.ic_make_history_preview),
                            contentDescription = null
                        )
                        Text(
                            text = "预览",
                            style = TextStyle(
                                color = colorResource(R.color.black_1d1d1f),
                                fontSize = 14.sp
                            ),
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }
                
                // 删除按钮
                Box(modifier = Modifier.weight(1f)) {
                    // Same layout as the preview button, which gives the two actions equal halves
                    // of the white bar.
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(
                                top = 16.dp,
                                bottom = 8.dp
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Only opens the confirmation. The remove action is sent from the
                                // dialog's confirm handler.
                                setShowRemoveDialog(true)
                            }
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.ic_make_history_remove),
                            contentDescription = null
                        )
                        Text(
                            text = "删除",
                            style = TextStyle(
                                color = colorResource(R.color.black_1d1d1f),
                                fontSize = 14.sp
                            ),
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }
            }
            
            // Bottom margin below the white action bar.
            Spacer(modifier = Modifier.height(32.dp))
        }
        
        // 保存成功提示
        if (isSaveNoticeShow) {
            // Dismissing resets the flag, so a later successful save can show the dialog again.
            SaveSuccessDialog {
                setSaveNoticeShow(false)
            }
        }
        
        // 删除弹窗
        if (isShowRemoveDialog)
            // Confirm hides the dialog before dispatching, and the id it removes is
            // state.barCodeRecordDetails.id, not the id read from the previous entry.
            CommonDialog(
                title = "提示",
                message = "是否删除当前记录？",
                onDismissRequest = {
                    setShowRemoveDialog(false)
                },
                onConfirmRequest = {
                    setShowRemoveDialog(false)
                    historyViewModel.dispatchAction(HistoryAction.BarCodeRecordRemove(state.barCodeRecordDetails.id))
                }
            )
    }
}
