/*
 * Starts a splash ad load for the render-and-share step: run resolves the activity from the held
 * context and calls AdDispatcher with skip, full-screen and position settings read from AppConfig
 * at call time. Every constructor value except adLocalBean goes to a new AdCallbackListener, so
 * the dispatcher's callback, not this class, reaches the view models and Compose states.
 */
package com.ellano.qrcodeapp.ui.screens.make

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ellano.qrcodeapp.viewmodel.BeautifyViewModel
import com.ellano.qrcodeapp.viewmodel.StaticQrcodeViewModel
import admodel.AdBean
import app.ads2.AdDispatcher
import app.model.TemplateBean
import config.AppConfig
import kotlin.jvm.internal.Ref
import repository.BarCodeRepository

/**
 * The Ref.ObjectRef box is read only inside run. Its element may be set after construction, but it
 * must be non-null by then or run throws a NullPointerException.
 */
class RenderAndShareCoroutine(
    private val context: Context,
    private val adLocalBean: Ref.ObjectRef<AdBean?>,
    private val viewModel: BeautifyViewModel,
    private val qrGifState: MutableState<String>,
    private val isSaveSuccessVisibleState: MutableState<Boolean>,
    private val qrcodeType: Int,
    private val recordViewModel: StaticQrcodeViewModel,
    private val makeResultState: MutableState<String>,
    private val qrBitmapState: MutableState<Bitmap>,
    private val textInputState: MutableState<String>,
    private val textColorState: MutableIntState,
    private val modelBeanState: MutableState<TemplateBean>
) {
    fun run() {
        // Throws a NullPointerException if the context resolves to no activity.
        val activity = context.findActivity()!!
        // The ad dispatcher reports back through AdCallbackListener, which carries the result states
        AdDispatcher.loadSplash(
            activity,
            AdCallbackListener(
                context, viewModel, qrGifState, isSaveSuccessVisibleState,
                qrcodeType, recordViewModel, makeResultState, qrBitmapState,
                textInputState, textColorState, modelBeanState
            ),
            context.applicationContext as Application,
            BarCodeRepository.getAdTypes(3),
            adLocalBean.element!!,
            AppConfig.adConfig().isSkipEnabled(),
            AppConfig.adConfig().isFullScreen(),
            AppConfig.adConfig().splashPosId()
        )
    }
}
