/*
 * Holds make and scan history lists with their totals, one make-history detail, and bar code
 * record groups with their own total and detail.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import app.model.BarCodeRecordGroupBean
import app.model.MakeHistoryBean
import app.model.MakeHistoryContentBean
import app.model.MakeHistoryCodeEyesBean
import app.model.ScanHistoryBean

data class HistoryState(
    val makeHistoryList: List<MakeHistoryBean> = mutableStateListOf(),
    val makeHistoryTotal: Int = 0,
    val scanHistoryList: List<ScanHistoryBean> = mutableStateListOf(),
    val scanHistoryTotal: Int = 0,
    val makeHistoryDetails: MakeHistoryBean = MakeHistoryBean(
        content = MakeHistoryContentBean(),
        codeeye = MakeHistoryCodeEyesBean()
    ),
    var barCodeRecordList: List<BarCodeRecordGroupBean> = mutableStateListOf(),
    var barCodeRecordTotal: Int = 0,
    var barCodeRecordDetails: BarCodeRecordGroupBean = BarCodeRecordGroupBean()
) : java.io.Serializable
