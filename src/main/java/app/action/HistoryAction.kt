package app.action

import app.model.HistoryAddBean

// UI 触发的 Action（用户交互）
sealed class HistoryAction {
    /** 扫码调用*/
    data class AddScanHistory(val result: String) : HistoryAction()

    /** 制码历史记录调用*/
    data class AddMakeHistory(val bean: HistoryAddBean) : HistoryAction()

    /** 扫码记录列表*/
    data class ScanHistoryList(val lastId: Int) : HistoryAction()

    /** 扫码记录列表加载更多*/
    data class ScanHistoryLoadMore(val lastId: Int) : HistoryAction()

    /** 扫码记录列表刷新*/
    data object ScanHistoryRefresh : HistoryAction()

    /** 扫码记录删除*/
    data class ScanHistoryDelete(val ids: String) : HistoryAction()

    /** 制码记录删除*/
    data class MakeHistoryDelete(val ids: String) : HistoryAction()

    /** 有多个选择项时，点击全选，Boolean用来区分是全选还是取消，Int表示点击事件的来源*/
    data class HistorySelectAll(val current: Int, val isAll: Boolean) : HistoryAction()

    /** 点击多个选项*/
    data class HistorySelected(val current: Int, val isSelect: Boolean, val index: Int) : HistoryAction()

    /** 删除单个*/
    data class BarCodeRecordRemove(val id: Int) : HistoryAction()

    /** 条形码报错---记录详情*/
    data class BarCodeRecordDetails(val id: Int) : HistoryAction()

    /** 条形码报错---记录列表*/
    data class BarCodeRecordList(val page: Int) : HistoryAction()

    /** 条形码记录删除*/
    data class BarCodeDeleteRecord(val ids: String) : HistoryAction()

    /** 条形码历史 选择与取消选择*/
    data class BarCodeSelected(val isSelect: Boolean, val index: Int) : HistoryAction()

    /** 条形码历史 删除单个*/
    data class RemoveSingleHistory(val id: Int) : HistoryAction()

    /** 条形码 历史编辑*/
    data class ChangeBarCodeTitle(val content: String, val id: Int) : HistoryAction()

    /** 二维码 历史编辑*/
    data class ChangeQrCodeTitle(val content: String, val id: Int) : HistoryAction()

    /** QrCode 动态码 更新动态码失效时间*/
    data class UpdateLiveCodeExpiry(val lid: Int, val time: String) : HistoryAction()

    /** QrCode 动态码 编辑码*/
    data class EditHistoryInfo(val lid: Int) : HistoryAction()

    /** 改变条形码详情的title*/
    data class ChangeBarCodeDetailsTitle(val id: Int, val title: String) : HistoryAction()

    /** 改变二维码详情的title*/
    data class ChangeQrcodeDetailsTitle(val id: Int, val title: String) : HistoryAction()

    /** 扫码章页----最新几条记录*/
    data class ScanStatisticsList(val lid: Int, val date: String) : HistoryAction()

    /** 制码记录列表*/
    data class MakeHistoryList(val lastId: Int) : HistoryAction()

    /** 制码记录详情*/
    data class MakeHistoryDetails(val id: Int) : HistoryAction()

    /** 制码记录列表加载更多*/
    data class MakeHistoryLoadMore(val lastId: Int) : HistoryAction()

    /** 制码记录列表刷新*/
    data object MakeHistoryRefresh : HistoryAction()

    /** 扫码记录详情*/
    data class ScanHistoryDetails(val id: Int) : HistoryAction()
}
