/*
 * Routes scanner callbacks: candidate points go to the overlay, and the text of each non-null
 * decoded result goes to onQRCodeScanned. Under continuous decoding, that can mean repeated calls
 * for the same code.
 */
package com.ellano.qrcodeapp.ui.components

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

class CameraPreviewBarcodeCallback(
    private val onQRCodeScanned: (String) -> Unit,
    private val overlay: BarcodeResultPointOverlay
) : BarcodeCallback {
    override fun possibleResultPoints(resultPoints: List<ResultPoint>?) {
        if (resultPoints != null) {
            overlay.setPoints(resultPoints)
        }
    }

    override fun barcodeResult(result: BarcodeResult?) {
        if (result != null) {
            val qrCode = result.text
            onQRCodeScanned(qrCode)
        }
    }
}
