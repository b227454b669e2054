/*
 * Defines the closed set of outcomes a consumer of barcode and live-code work reacts to.
 * Payload-free outcomes are singleton data objects, and the others are data classes carrying their
 * result. Because the class is sealed, a when over BarCodeEvent can be exhaustive without an else
 * branch.
 */
package app.barcode.event

import app.model.BarCodeRecordGroupBean
import app.model.EditLiveCodeBean
import app.model.ScanStatisticsBean

sealed class BarCodeEvent {
    data class QrcodeChangeTitleSuccess(val title: String, val id: Int) : BarCodeEvent()
    data class BarcodeChangeTitleSuccess(val title: String, val id: Int) : BarCodeEvent()
    data class BarCodeRecordDetails(val data: BarCodeRecordGroupBean) : BarCodeEvent()
    data object DeleteSuccess : BarCodeEvent()
    /**
     * Carries its outcome in isSuccess, unlike DeleteSuccess, which has no payload.
     */
    data class RemoveSuccess(val isSuccess: Boolean) : BarCodeEvent()
    data class ScanStatisticsList(val list: List<ScanStatisticsBean>) : BarCodeEvent()
    data class EditHistory(val list: List<EditLiveCodeBean>) : BarCodeEvent()

    /**
     * This is a separate singleton from RefreshSuccess, so an exhaustive when must handle both.
     */
    data object BarCodeRefreshSuccess: BarCodeEvent()
    data object RefreshSuccess: BarCodeEvent()
    data object BarCodeLoadMoreSuccess: BarCodeEvent()
    data object LoadMoreSuccess: BarCodeEvent()
    data object LoadingDismiss: BarCodeEvent()
    data class SelectCount(val count: Int) : BarCodeEvent()
    data class BarCodeError(val message: String) : BarCodeEvent()
    data class ShowToast(val message: String) : BarCodeEvent()
    data class SelectedAll(val isAll: Boolean) : BarCodeEvent()
    data object UpdateLiveCodeExpirySuccess : BarCodeEvent()
}
