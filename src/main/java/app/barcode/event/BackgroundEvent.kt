/*
 * Background screen events: each is either a toast message or a generated bitmap.
 */
package app.barcode.event

import android.graphics.Bitmap

sealed class BackgroundEvent {
    data class ShowToast(val message: String) : BackgroundEvent()
    data class GenerateBackground(val bitmap: Bitmap) : BackgroundEvent()
}
