package app.barcode.event

import ad.AdConfig

/**
 * Sealed, so a when over these events must handle every case listed here.
 */
sealed class AdEvent {
    data object Failed : AdEvent()
    data class ADConfig(val config: List<AdConfig>) : AdEvent()
}
