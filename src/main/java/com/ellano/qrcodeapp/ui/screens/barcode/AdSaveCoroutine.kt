/*
 * Starts a rewarded ad flow whose reward triggers the barcode save. It finds the host activity,
 * wraps the screen state and view model in an AdLoadCallback, and hands that callback to
 * AdDispatcher.loadSplash along with the ad ids and the current ad settings. The image is not
 * saved here; that happens later in the callback's onRewarded. The ad-bean holder, the activity
 * lookup and the application cast are all resolved at call time.
 */
package com.ellano.qrcodeapp.ui.screens.barcode

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.font.FontWeight
import admodel.AdBean
import app.ads2.AdDispatcher
import config.AppConfig
import app.model.BackgroundBean
import app.model.BarCodeTemplateBean as BarCodeTemplate
import repository.BarCodeRepository
import com.google.zxing.BarcodeFormat
import com.ellano.qrcodeapp.ui.screens.user.findComponentActivity
import com.ellano.qrcodeapp.viewmodel.BarCodeViewModel
import kotlin.jvm.internal.Ref

/**
 * Preconditions: the context must resolve to a ComponentActivity, and adLocalBean.element must be
 * set before the call. Otherwise the non-null assertions throw NullPointerException.
 * context.applicationContext must also be an Application, or the cast throws ClassCastException.
 * Every state parameter is forwarded by name into AdLoadCallback unchanged.
 */
suspend fun AdSaveCoroutine(
    context: Context,
    adLocalBean: Ref.ObjectRef<AdBean?>,
    viewModel: BarCodeViewModel,
    templateCurrent: MutableState<BarCodeTemplate>,
    barCodeBitmap: State<Bitmap?>,
    isSaveSuccessVisible: MutableState<Boolean>,
    barCodeFormat: BarcodeFormat,
    hasCustomTemplate: MutableState<Boolean>,
    hasBackground: MutableState<Boolean>,
    backgroundLocalCurrent: MutableState<Uri?>,
    backgroundCurrent: MutableState<BackgroundBean?>,
    exColor: MutableIntState,
    bgColor: MutableIntState,
    textColor: MutableIntState,
    embedTextFontSizePercent: MutableIntState,
    embedTextFontWeight: MutableState<FontWeight>,
    frameColor: MutableIntState,
    codeData: MutableState<String>,
    textContent: MutableState<String>,
    frameSize: MutableFloatState,
    frameRadius:MutableFloatState,
    frameEmpty:MutableFloatState,
    customCodeRect: State<Rect>,
) {
    // 通过 Context 找到宿主 Activity
    val activity = context.findComponentActivity()!!
    // 创建广告回调管理器
    val adCallbackManager = AdLoadCallback(
        viewModel = viewModel,
        templateCurrent = templateCurrent,
        barCodeBitmap = barCodeBitmap,
        context = context,
        isSaveSuccessVisible = isSaveSuccessVisible,
        barCodeFormat = barCodeFormat,
        hasCustomTemplate = hasCustomTemplate,
        hasBackground = hasBackground,
        backgroundLocalCurrent = backgroundLocalCurrent,
        backgroundCurrent = backgroundCurrent,
        exColor = exColor,
        bgColor = bgColor,
        textColor = textColor,
        embedTextFontSizePercent = embedTextFontSizePercent,
        embedTextFontWeight = embedTextFontWeight,
        frameColor = frameColor,
        codeData = codeData,
        textContent = textContent,
        frameSize = frameSize,
        frameRadius = frameRadius,
        frameEmpty = frameEmpty,
        customCodeRect = customCodeRect,
    )
    // The ad ids come from BarCodeRepository.getAdTypes(3). The skip, full-screen and scene id settings
    // are read from AppConfig at each call, so config changes apply to the next ad. The callback
    // holds the same state objects the screen uses.
    AdDispatcher.loadSplash(
        activity = activity, callback = adCallbackManager, app = context.applicationContext as Application,
        adIds = BarCodeRepository.getAdTypes(3),
        adBean = adLocalBean.element!!,
        skipEnabled = AppConfig.adConfig().isSkipEnabled(),
        isFs = AppConfig.adConfig().isFullScreen(),
        sceneId = AppConfig.adConfig().splashPosId(),
    )
}
