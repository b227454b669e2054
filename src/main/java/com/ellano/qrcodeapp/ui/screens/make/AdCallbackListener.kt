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
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel

class AdCallbackListener(
    private val context: Context,
    private val beautifyViewModel: BeautifyViewModel,
    private val makeResult: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
    private val templateId: Int,
    private val historyViewModel: HistoryViewModel,
    private val qrContent: MutableState<String>,
    private val qrBitmap: MutableState<Bitmap>,
    private val qrGif: MutableState<String>,
    private val expiry: MutableIntState,
    private val modelBean: MutableState<TemplateBean>
) : AdCallback {

    override fun onAdShow() {
    }

    override fun onAdClicked() {
    }

    override fun onRewarded() {
        AppConfig.markAdWatched()
        renderAfterAd(
            context = context,
            beautifyViewModel = beautifyViewModel,
            makeResult = makeResult,
            isLoading = isLoading,
            templateId = templateId,
            historyViewModel = historyViewModel,
            qrContent = qrContent,
            qrBitmap = qrBitmap,
            qrGif = qrGif,
            expiry = expiry,
            modelBean = modelBean
        )
    }

    override fun onError(errorMessage: String) {
        ToastUtils.showToast(context, "广告加载失败，请稍后重试")
    }

    override fun onClose() {}
}
