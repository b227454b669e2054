/*
 * Ad loading outcomes: either a failure object or the loaded config list.
 */
package app.barcode.event

import admodel.AdIndexBean as AdConfig

sealed class AdEvent {
    data object LoadFailed : AdEvent()
    data class ConfigLoaded(val config: List<AdConfig>) : AdEvent()
}
