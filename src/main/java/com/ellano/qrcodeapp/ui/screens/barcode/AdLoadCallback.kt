/*
 * Saves the barcode image once a rewarded ad pays out. The class holds the screen's state holders
 * and the view model so that, on reward, it can record the ad as watched and launch
 * saveBarCodeImage with all of them. It passes the holders themselves rather than their values, so
 * the save sees the state as it is at reward time. A load error only shows a toast. Show, click
 * and close do nothing.
 */
package com.ellano.qrcodeapp.ui.screens.barcode

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewModelScope
import app.ads.AdCallback
import config.AppConfig
import app.model.BackgroundBean
import app.model.BarCodeTemplateBean as BarCodeTemplate
import com.google.zxing.BarcodeFormat
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.BarCodeViewModel
import kotlinx.coroutines.launch

/**
 * 广告加载回调管理器 - 专门负责广告相关回调
 */
class AdLoadCallback(
    private val viewModel: BarCodeViewModel,
    private val templateCurrent: MutableState<BarCodeTemplate>,
    private val barCodeBitmap: State<Bitmap?>,
    private val context: Context,
    private val isSaveSuccessVisible: MutableState<Boolean>,
    private val barCodeFormat: BarcodeFormat,
    private val hasCustomTemplate: MutableState<Boolean>,
    private val hasBackground: MutableState<Boolean>,
    private val backgroundLocalCurrent: MutableState<Uri?>,
    private val backgroundCurrent: MutableState<BackgroundBean?>,
    private val exColor: MutableIntState, // 文字、颜色、背景色数据这里面继续用数字
    private val bgColor: MutableIntState,
    private val textColor: MutableIntState,
    private val embedTextFontSizePercent: MutableIntState,
    private val embedTextFontWeight: MutableState<FontWeight>,
    private val frameColor:MutableIntState,
    private val codeData: MutableState<String>,
    private val textContent: MutableState<String>,
    private val frameSize: MutableFloatState,
    private val frameRadius:MutableFloatState,
    private val frameEmpty:MutableFloatState,
    private val customCodeRect: State<Rect>,
) : AdCallback{
    /**
     * Showing the ad has no effect. Only the reward callback leads to a save.
     */
    override fun onAdShow() {}
    /**
     * This is the only path that saves. If the ad closes or fails without this call, nothing is
     * written.
     */
    override fun onRewarded() {
        // This runs before launch, so the watched mark is recorded even if the save coroutine
        // later fails or is cancelled.
        AppConfig.markAdWatched()
        // The save runs in the view model's scope, so it stops if that view model is cleared.
        // Arguments are positional: several neighbours share a type (three MutableIntState
        // colours, three MutableFloatState frame values), so a reordering would compile and
        // silently swap values.
        viewModel.viewModelScope.launch { saveBarCodeImage(
            viewModel,
            templateCurrent,
            barCodeBitmap,
            context,
            isSaveSuccessVisible,
            barCodeFormat,
            hasCustomTemplate,
            hasBackground,
            backgroundLocalCurrent,
            backgroundCurrent,
            exColor,
            bgColor,
            textColor,
            embedTextFontSizePercent,
            embedTextFontWeight,
            frameColor,
            codeData,
            textContent,
            frameSize,
            frameRadius,
            frameEmpty,
            customCodeRect
        ) }
    }
    override fun onAdClicked() {}
    /**
     * An error gives no retry and no save. The user has to start the ad again.
     */
    override fun onError(errorMessage: String) {
        // 广告加载失败
        ToastUtils.showToast(context, "广告加载失败，请稍后重试")
    }
    /**
     * Closing is ignored. If the reward already fired, the launched save keeps running after the
     * ad is gone.
     */
    override fun onClose() {}
}
