/*
 * Decodes QR codes from CameraX analysis frames: the luminance plane of each frame is copied,
 * wrapped as a ZXing luminance source, binarized and decoded, and any text found is passed to
 * onResult.
 */
package com.ellano.qrcodeapp.utils.qrcode

import android.graphics.ImageFormat
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

class QrCodeAnalyzer(
    private val onResult: (String) -> Unit
) : ImageAnalysis.Analyzer {
    private val supportedFormats = listOf(
        ImageFormat.YUV_420_888,
        ImageFormat.YUV_422_888
    )

    override fun analyze(image: ImageProxy) {
        // Frames in other formats are closed at once so that CameraX can deliver the next frame.
        if (image.format !in supportedFormats) {
            image.close()
            return
        }
        try {
            // In YUV formats plane 0 holds luminance, which is all ZXing needs, and rowStride is
            // passed as the data width because rows may be padded.
            val buffer = image.planes[0].buffer
            val data = ByteArray(buffer.remaining())
            buffer[data]

            val source = PlanarYUVLuminanceSource(
                data, image.planes[0].rowStride, image.height,
                0, 0, image.width, image.height,
                false
            )

            val reader = MultiFormatReader()
            val result = reader.apply {
                setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
            }.decodeWithState(BinaryBitmap(HybridBinarizer(source)))

            onResult(result.text)
        } catch (e: Exception) {
        } finally {
            // Closing here releases the frame both after a decode and after ZXing throws on a
            // frame with no code.
            image.close()
        }
    }
}
