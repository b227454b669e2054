/*
 * Reacts to a rewarded ad: only when a reward is granted does it record the ad as watched and hand
 * all of its held screen state and view models to renderAfterAd. Showing, clicking and closing the
 * ad do nothing, and a load error only shows a toast. The listener keeps references to the
 * caller's Compose state objects, so anything renderAfterAd writes into them is seen by the screen
 * that created the listener.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ads.AdCallback
import config.AppConfig
import app.model.TemplateBean
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel
import com.ellano.qrcodeapp.viewmodel.StaticQrcodeViewModel

class AdCallbackListener(
    private val context: Context,
    private val beautifyViewModel: BeautifyViewModel,
    private val qrGif: MutableState<String>,
    private val isSaveSuccessVisible: MutableState<Boolean>,
    private val qrcodeType: Int,
    private val recordViewModel: StaticQrcodeViewModel,
    private val makeResult: MutableState<String>,
    private val qrBitmap: MutableState<Bitmap>,
    private val textInput: MutableState<String>,
    private val textColor: MutableIntState,
    private val modelBean: MutableState<TemplateBean>
) : AdCallback {

    override fun onAdShow() {
    }

    override fun onAdClicked() {
    }

    override fun onRewarded() {
        // The watch is recorded before rendering starts, so it stays recorded even if
        // renderAfterAd throws.
        AppConfig.markAdWatched()
        renderAfterAd(
            context = context,
            beautifyViewModel = beautifyViewModel,
            qrGif = qrGif,
            isSaveSuccessVisible = isSaveSuccessVisible,
            qrcodeType = qrcodeType,
            recordViewModel = recordViewModel,
            makeResult = makeResult,
            qrBitmap = qrBitmap,
            textInput = textInput,
            textColor = textColor,
            modelBean = modelBean
        )
    }

    override fun onError(errorMessage: String) {
        // The errorMessage argument is dropped; the user always sees the same fixed "ad failed to
        // load, please try again later" text.
        ToastUtils.showToast(context, "广告加载失败，请稍后重试")
    }

    override fun onClose() {}
}
