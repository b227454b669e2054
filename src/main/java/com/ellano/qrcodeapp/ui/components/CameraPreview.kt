/*
 * Embeds a ZXing-based scanner view in Compose and passes the text of each decoded code to
 * onQRCodeScanned. The scanner starts as soon as it is created, pauses when detached from the
 * window and resumes on reattach. A result-point overlay is stacked above the scanner and fed by
 * the decode callback.
 */
package com.ellano.qrcodeapp.ui.components

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.journeyapps.barcodescanner.DecoratedBarcodeView

@Composable
fun CameraPreview(onQRCodeScanned: (String) -> Unit) {
    // The factory runs only when the view is first created, so the callback captured here is the
    // one from that composition.
    AndroidView(
        factory = { ctx -> createCameraPreviewLayout(onQRCodeScanned, ctx) },
        modifier = Modifier
            .fillMaxSize()
    )
}

/**
 * 创建相机预览布局
 */
private fun createCameraPreviewLayout(
    onQRCodeScanned: (String) -> Unit,
    ctx: Context
): FrameLayout {
    val frameLayout = FrameLayout(ctx)
    val decoratedBarcodeView = DecoratedBarcodeView(ctx).apply {
        initializeFromIntent(Intent())
        // The camera starts here, before the view is attached to a window.
        resume()
    }
    decoratedBarcodeView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        private var paused = false

        override fun onViewAttachedToWindow(v: View) {
            // The flag skips the first attach, because resume already ran at creation; only a
            // detach followed by a reattach resumes again.
            if (paused) {
                paused = false
                decoratedBarcodeView.resume()
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            paused = true
            decoratedBarcodeView.pause()
        }
    })
    val overlay = BarcodeResultPointOverlay(ctx)
    decoratedBarcodeView.decodeContinuous(
        CameraPreviewBarcodeCallback(onQRCodeScanned, overlay)
    )
    frameLayout.addView(decoratedBarcodeView)
    // The overlay is added after the scanner, so it is drawn on top of the preview.
    frameLayout.addView(overlay)
    return frameLayout
}
