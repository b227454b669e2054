/*
 * Holds the state of three history lists (barcode records, made QR codes and scan history) plus
 * their detail views in one StateFlow, and sends one-shot UI signals through a SharedFlow of
 * BarCodeEvent. Every request method hands launchRequest three lambdas: the request itself, a
 * success handler and an error handler that takes an ApiError. Success handlers first rewrite the
 * matching part of HistoryState through update and then launch a coroutine that emits an event.
 * Error handlers only emit. The selection methods change isSelected flags locally and report the
 * counts, and dispatchAction is the one place that turns each HistoryAction into one of these
 * calls.
 */
package com.ellano.qrcodeapp.viewmodel

import app.action.HistoryAction
import androidx.lifecycle.viewModelScope
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import app.barcode.event.BarCodeEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.model.BarCodeRecordGroupBean
import app.model.EditLiveCodeBean
import app.model.ScanStatisticsBean
import model.CollectBean as Collect
import app.model.HistoryAddBean
import app.model.MakeHistoryBean
import app.model.ScanHistoryBean
import network.ApiError
import app.paging.BaseListResult
import app.paging.BaseListTitleResult
import app.state.HistoryState
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

class HistoryViewModel : BaseViewModel() {
    /**
     * Created on first access from MineRepository.getInstance(); deleteMakeHistories,
     * addMakeHistory, loadCategoryList and deleteBarCodeRecord call it directly.
     */
    internal val api by lazy { MineRepository.getInstance() }
    /**
     * update re-runs its lambda if another update lands in between, so each change here is
     * computed from the latest state rather than a stale copy.
     */
    private val mutableUiState = MutableStateFlow(HistoryState())
    val uiState: StateFlow<HistoryState> = mutableUiState.asStateFlow()
    /**
     * Made with no replay and no buffer, so emit suspends until every collector has taken the
     * value, and a value emitted with no collector is dropped; that is why each emit below runs
     * inside viewModelScope.launch instead of blocking the caller.
     */
    internal val eventFlow = MutableSharedFlow<BarCodeEvent>()
    val events = eventFlow.asSharedFlow()
    /**
     * Starts true; dispatchAction sets it to true before a refresh and to false before a
     * load-more.
     */
    internal var isRefresh = true
    /**
     * Only setSelectMode writes this and only isSelectMode reads it; no other logic in this class
     * depends on it.
     */
    private var selectMode = false

    private fun handleBarCodeRename(name: String, id: Int, result: Collect) {
        // Changes only the title of the open barcode detail; the same record in barCodeRecordList
        // keeps its old title, and id is used only for the event.
        mutableUiState.update { currentState ->
            currentState.copy(
                barCodeRecordDetails = currentState.barCodeRecordDetails.copy(title = name)
            )
        }
        // Handlers are plain functions while emitting may suspend, so the event goes out in a new
        // coroutine after the state change has been applied.
        viewModelScope.launch {
            emitTitleEdit(name, id)
        }
    }

    private fun handleBarCodeRenameError(error: ApiError) {
        viewModelScope.launch {
            emitErrorMessage(error)
        }
    }

    private fun handleBarCodeRecordRename(name: String, id: Int, result: Collect) {
        mutableUiState.update { current ->
            val updated = current.barCodeRecordList.toMutableList()
            // indexOfFirst returns -1 when no item has this id, for example after the list was
            // reloaded without it; the list is then left as it was.
            val index = updated.indexOfFirst { it.id == id }
            if (index != -1) {
                val item = updated[index]
                updated[index] = item.copy(title = name)
            }
            // When nothing matched, the new state equals the old one, and StateFlow skips equal
            // values, so collectors get no new emission.
            current.copy(barCodeRecordList = updated)
        }
        viewModelScope.launch {
            BarcodeTitleChanged(this@HistoryViewModel, name, id).execute()
        }
    }

    private fun handleBarCodeRecordRenameError(error: ApiError) {
        viewModelScope.launch {
            BarcodeTitleError(this@HistoryViewModel, error).execute()
        }
    }


    private fun handleBarCodeHistoryRename(name: String, id: Int, result: Collect) {
        mutableUiState.update { current ->
            val updated = current.makeHistoryList.toMutableList()
            // Same lookup-and-copy as for barcode records, applied to makeHistoryList.
            val index = updated.indexOfFirst { it.id == id }
            if (index != -1) {
                val item = updated[index]
                updated[index] = item.copy(title = name)
            }
            current.copy(makeHistoryList = updated)
        }
        viewModelScope.launch {
            QrCodeTitleChanged(this@HistoryViewModel, name, id).execute()
        }
    }

    private fun handleMakeHistoryRenameError(error: ApiError) {
        viewModelScope.launch {
            ChangeTitleErrorEmitter(this@HistoryViewModel, error).emit()
        }
    }


    private fun handleMakeHistoryTitle(name: String, id: Int, result: Collect) {
        // Changes only the title of makeHistoryDetails, not the matching entry in makeHistoryList.
        mutableUiState.update { current ->
           current.copy(
                makeHistoryDetails = current.makeHistoryDetails.copy(title = name)
            )
        }
        viewModelScope.launch {
            ChangeDetailsTitleEmitter(this@HistoryViewModel, name, id).emit()
        }
    }

    private fun handleMakeHistoryTitleError(error: ApiError) {
        viewModelScope.launch {
            ChangeDetailsErrorEmitter(this@HistoryViewModel, error).emit()
        }
    }

    private fun handleMakeHistoryRemark(remark: String, result: Collect) {
        // The remark argument is stored in expiry_time; dispatchAction supplies it from the time
        // of an UpdateLiveCodeExpiry action.
        mutableUiState.update { current ->
            current.copy(
                makeHistoryDetails = current.makeHistoryDetails.copy(expiry_time = remark)
            )
        }
        viewModelScope.launch {
            RefreshLiveCodeExpiry(this@HistoryViewModel).execute()
        }
    }

    private fun handleMakeHistoryRemarkError(error: ApiError) {
        viewModelScope.launch {
            LiveCodeExpiryError(this@HistoryViewModel, error).execute()
        }
    }

    /**
     * type is the page number from loadBarCodeRecordPage: page 1 replaces the list and any other
     * page appends. With 10 items per page, page 1 gives 10 items and page 2 gives 20; the total
     * always comes from the latest result.
     */
    private fun handleBarCodeRecordPage(type: Int,it: BaseListResult<BarCodeRecordGroupBean>) {
        mutableUiState.update { current ->
            current.copy(
                barCodeRecordList =  if(type == 1) it.items else current.barCodeRecordList + it.items,
                barCodeRecordTotal = it.total
            )
        }
        viewModelScope.launch {
            emitPageState(type)
        }
    }

    private fun handleBarCodeRecordPageError(error: ApiError) {
        // The list and total are written back unchanged, so a failed page keeps the items that
        // were already loaded.
        mutableUiState.update { current ->
            current.copy(
                barCodeRecordList = current.barCodeRecordList,
                barCodeRecordTotal = current.barCodeRecordTotal
            )
        }
        viewModelScope.launch {
            emitScanResultState(error)
        }
    }

    private fun handleBarCodeRecordGroup(it: BarCodeRecordGroupBean) {
        // Replaces the whole detail bean; handleBarCodeRename later copies its title from this
        // value.
        mutableUiState.update { current ->
            current.copy(
                barCodeRecordDetails = it
            )
        }
        viewModelScope.launch {
            detailsEvent(it)
        }
    }

    private fun handleBarCodeRecordGroupError(error: ApiError) {
        viewModelScope.launch {
            detailsErrorEvent(error)
        }
    }


    private fun handleMakeHistory(it: MakeHistoryBean) {
        // Replaces makeHistoryDetails, which handleMakeHistoryTitle and handleMakeHistoryRemark
        // later copy from.
        mutableUiState.update { current ->
            current.copy(
                makeHistoryDetails = it
            )
        }
        viewModelScope.launch {
        }
    }

    private fun handleMakeHistoryError(error: ApiError) {
        viewModelScope.launch {
            MakeHistoryDetailsError(this@HistoryViewModel, error).execute()
        }
    }

    /**
     * type is the lastId passed to loadMakeHistoryPage, so the reset rule differs from barcode
     * pages: lastId 0 replaces the list, while lastId 57 appends the new items after the current
     * ones.
     */
    private fun handleMakeHistoryPage(type: Int,it: BaseListResult<MakeHistoryBean>) {
        mutableUiState.update { current ->
            current.copy(
                makeHistoryList =  if(type == 0) it.items else current.makeHistoryList + it.items,
                makeHistoryTotal = it.total
            )
        }
        viewModelScope.launch {
            MakeHistoryStateEmitter(this@HistoryViewModel).emit()
        }
    }

    private fun handleMakeHistoryPageError(error: ApiError) {
        viewModelScope.launch {
            MakeHistoryErrorEmitter(this@HistoryViewModel, error).emit()
        }
    }


    /**
     * Same rule as make history: lastId 0 replaces scanHistoryList and any other value appends to
     * it.
     */
    private fun handleScanHistoryPage(type: Int, it: BaseListResult<ScanHistoryBean>) {
        mutableUiState.update { current ->
            current.copy(
                scanHistoryList =  if(type == 0) it.items else current.scanHistoryList + it.items,
                scanHistoryTotal = it.total
            )
        }
        viewModelScope.launch {
            ScanHistoryStateEmitter(this@HistoryViewModel).emit()
        }
    }

    private fun handleScanHistoryPageError(error: ApiError) {
        viewModelScope.launch {
            emitErrorMessage(error)
        }
    }

    private fun handleScanHistory(it: BaseListTitleResult<EditLiveCodeBean>) {
        // The edit details are not stored in HistoryState; they reach the UI only through the
        // emitted event.
        viewModelScope.launch {
            emitEditItems(it)
        }
    }

    private fun handleScanHistoryError(error: ApiError) {
        viewModelScope.launch {
            EditDetailsError(this@HistoryViewModel, error).execute()
        }
    }

    private fun handleCategoryList(it: List<ScanStatisticsBean>) {
        viewModelScope.launch {
            // Statistics are also not kept in state; the list goes straight into a
            // ScanStatisticsList event.
            eventFlow.emit(BarCodeEvent.ScanStatisticsList(it))
        }
    }

    private fun handleCategoryListError(error: ApiError) {
        viewModelScope.launch {
            emitErrorMessage(error)
        }
    }

    private fun handleDeleteRecord(it: Collect) {
        // A single delete changes no list in state; only the event is sent.
        viewModelScope.launch {
            removeSingleHistoryFlagEvent(it)
        }
    }


    private fun handleDeleteRecordError(error: ApiError) {
        viewModelScope.launch {
            removeSingleHistoryErrorEvent(error)
        }
    }


    private fun handleDeleteClear(it: Collect) {
        // Deleting one barcode record by id leaves barCodeRecordList as it is; only the event
        // follows.
        viewModelScope.launch {
            flagEvent(it)
        }
    }


    private fun handleDeleteClearError(error: ApiError) {
        viewModelScope.launch {
            errorEvent(error)
        }
    }


    private fun handleRemoveBarCodeRecord(ids: String, it: Collect) {
            // ids is a comma-separated list. Pieces that are not integers are dropped, and
            // toIntOrNull does not trim spaces, so "3,5,x" gives [3, 5] while "3, 5" gives only
            // [3]. An empty string gives no ids, so nothing is removed.
            mutableUiState.update { current ->
                val removeIds = ids.split(",").mapNotNull { it.toIntOrNull() }
                // Inside filterNot, it is the list item; the Collect parameter with the same name
                // is shadowed and not used.
                val updated = current.barCodeRecordList.filterNot { it.id in removeIds }
                current.copy(barCodeRecordList = updated)
            }
            viewModelScope.launch {
                successEvent()
            }
    }


    private fun handleRemoveBarCodeRecordError(error: ApiError) {
        viewModelScope.launch {
            emitErrorMessage(error)
        }
    }

    private fun handleRemoveMakeHistory(ids: String, it: Collect) {
        // Same id parsing and filtering as for barcode records, applied to makeHistoryList.
        mutableUiState.update { current ->
            val removeIds = ids.split(",").mapNotNull { it.toIntOrNull() }
            val updated = current.makeHistoryList.filterNot { it.id in removeIds }
            current.copy(makeHistoryList = updated)
        }
        viewModelScope.launch {
            MakeHistoryDetailsRefresh(this@HistoryViewModel).execute()
        }
    }


    private fun handleRemoveMakeHistoryError(error: ApiError) {
        viewModelScope.launch {
            emitErrorMessage(error)
        }
    }

    private fun handleRemoveScanHistory(ids: String, it: Collect) {
        // Same id parsing and filtering, applied to scanHistoryList.
        mutableUiState.update { current ->
            val removeIds = ids.split(",").mapNotNull { it.toIntOrNull() }
            val updated = current.scanHistoryList.filterNot { it.id in removeIds }
            current.copy(scanHistoryList = updated)
        }
        viewModelScope.launch {
            successEvent()
        }
    }


    private fun handleRemoveScanHistoryError(error: ApiError) {
        viewModelScope.launch {
            deleteScanHistoryErrorEvent(error)
        }
    }

    // Collects the non-null, non-empty property values of this object by property name
    fun Any.toStringMap(): Map<String, Any> {
        // Defined as a member extension, so it can only be called where this view model is the
        // receiver scope, as in addMakeHistory. Only null and the empty string are skipped, so 0
        // and false are kept: a bean with name "a", note "" and count 0 gives {name=a, count=0}.
        val result = mutableMapOf<String, Any>()
        val clazz = this::class
        // memberProperties includes private and inherited properties declared as members, read
        // through Kotlin reflection.
        clazz.memberProperties.forEach { property ->
            try {
                // Without isAccessible, calling the getter of a private property throws, and that
                // property would end up in the catch branch.
                property.isAccessible = true
                val value = property.getter.call(this)
                if (value != null && value != "") {
                    result[property.name] = value
                }
            } catch (e: Exception) {
                // A property that cannot be read is printed to standard output and skipped; the
                // loop carries on with the rest and the map is still returned.
                println("无法访问字段: ${property.name}，原因: ${e.message}")
            }
        }
        return result
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }


    fun renameBarCodeDetail(id: Int, name: String) {
        // The request runs through launchRequest; its result goes to the success handler and any
        // ApiError goes to the error handler.
        launchRequest({changeBarCodeTitle(id, name)}, {handleBarCodeRename(name,id,it)}, {handleBarCodeRenameError(it)})
    }

    fun renameBarCodeRecord(name: String, id: Int) {
        // Takes name before id but passes id first to the request; dispatchAction calls it with
        // the action's content and id in that order.
        launchRequest({ChangeBarcodeTitleRequest(id, name, this@HistoryViewModel).execute()},{handleBarCodeRecordRename(name,id,it)}, {handleBarCodeRecordRenameError(it)})
    }

    fun renameMakeHistory(name: String, id: Int) {
        launchRequest({ChangeQrCodeTitleRequest(id, name, this@HistoryViewModel).execute()},{handleBarCodeHistoryRename(name,id,it)}, {handleMakeHistoryRenameError(it)})
    }

    fun renameMakeHistoryDetailName(id: Int, name: String) {
        launchRequest({ChangeDetailsTitleRequest(id, name, this@HistoryViewModel).request()},{handleMakeHistoryTitle(name,id,it)}, {handleMakeHistoryTitleError(it)})
    }
    fun renameMakeHistoryDetailRemark(id: Int, remark: String) {
        // Reuses the rename flow for the live code expiry: the time string is sent as the remark
        // and stored as expiry_time on success.
        launchRequest({updateLiveCodeExpiry(id, remark)},{handleMakeHistoryRemark(remark,it)}, {handleMakeHistoryRemarkError(it)})
    }

    fun selectMakeAll(isSelectAll: Boolean) {
        // The count sent is the full list size when selecting all and 0 otherwise, taken from the
        // state before this update.
        mutableUiState.update { currentState ->
            val updated = currentState.makeHistoryList.map { item ->
                item.copy(isSelected = isSelectAll)
            }
            viewModelScope.launch {
                eventFlow.emit(BarCodeEvent.SelectCount(if (isSelectAll) currentState.makeHistoryList.size else 0 ))
            }
            currentState.copy(makeHistoryList = updated)
        }
    }

    fun selectScanAll(isSelectAll: Boolean) {
        // Same as selectMakeAll, applied to scanHistoryList.
        mutableUiState.update { currentState ->
            val updated = currentState.scanHistoryList.map { item ->
                item.copy(isSelected = isSelectAll)
            }
            viewModelScope.launch {
                eventFlow.emit(BarCodeEvent.SelectCount(if (isSelectAll) currentState.scanHistoryList.size else 0 ))
            }
            currentState.copy(scanHistoryList = updated)
        }
    }


    fun deleteBarCodeRecords(ids: String) {
        // The same comma-separated ids string goes both to the request and to
        // handleRemoveBarCodeRecord, which removes those ids from the list on success.
        launchRequest({DeleteBarCodeRecordRequest(ids, this@HistoryViewModel).request()},{handleRemoveBarCodeRecord(ids,it)}, {handleRemoveBarCodeRecordError(it)})
    }

    fun deleteMakeHistories(ids: String) {
        // addUserParams receives the map with the ids and its result is the map sent to
        // deleteQrRdBatch.
        launchRequest({api.deleteQrRdBatch(RequestParamsUtils.addUserParams(hashMapOf<String, Any>("id_sting" to ids)))},{handleRemoveMakeHistory(ids,it)}, {handleRemoveMakeHistoryError(it)})
    }

    fun deleteScanHistories(ids: String) {
        // On success the same ids string is parsed again to remove those items from
        // scanHistoryList.
        launchRequest({request(ids)},{handleRemoveScanHistory(ids,it)}, {handleRemoveScanHistoryError(it)})
    }

    fun setSelectMode(isSelectMode: Boolean) {
        this.selectMode = isSelectMode
    }

    fun updateMakeSelected(isSelected: Boolean, index: Int) {
        mutableUiState.update { current ->
            val list = current.makeHistoryList.toMutableList()
            // An index out of range is ignored, but the SelectedAll and SelectCount events are
            // still sent for the list as it stands.
            list.getOrNull(index)?.let { item ->
                list[index] = item.copy(isSelected = isSelected)
            }
            // all is true on an empty list, so an empty list reports SelectedAll(true) with a
            // count of 0. With 3 items of which 2 are selected, selecting index 2 gives
            // SelectedAll(true) and SelectCount(3).
            val allSelected = list.all { it.isSelected }
            if(allSelected){
                viewModelScope.launch {
                    eventFlow.emit(BarCodeEvent.SelectedAll(true))
                }
            }else{
                viewModelScope.launch {
                    eventFlow.emit(BarCodeEvent.SelectedAll(false))
                }
            }
            val selectedCount = list.count { it.isSelected }
            viewModelScope.launch {
                eventFlow.emit(BarCodeEvent.SelectCount(selectedCount))
            }
            current.copy(makeHistoryList = list)
        }
    }

    fun updateScanSelected(isSelected: Boolean, index: Int) {
        mutableUiState.update { current ->
            val list = current.scanHistoryList.toMutableList()
            // Same index guard and events as updateMakeSelected, for scanHistoryList.
            list.getOrNull(index)?.let { item ->
                list[index] = item.copy(isSelected = isSelected)
            }
            val allSelected = list.all { it.isSelected }
            if(allSelected){
                viewModelScope.launch {
                    eventFlow.emit(BarCodeEvent.SelectedAll(true))
                }
            }else{
                viewModelScope.launch {
                    eventFlow.emit(BarCodeEvent.SelectedAll(false))
                }
            }
            val selectedCount = list.count { it.isSelected }
            viewModelScope.launch {
                eventFlow.emit(BarCodeEvent.SelectCount(selectedCount))
            }
            current.copy(scanHistoryList = list)
        }
    }

    fun updateBarCodeSelected(isSelected: Boolean, index: Int) {
        mutableUiState.update { current ->
            val list = current.barCodeRecordList.toMutableList()
            // Same index guard and events, for barCodeRecordList; HistoryAction.BarCodeSelected is
            // the only action that routes here.
            list.getOrNull(index)?.let { item ->
                list[index] = item.copy(isSelected = isSelected)
            }
            val allSelected = list.all { it.isSelected }
            if(allSelected){
                viewModelScope.launch {
                    eventFlow.emit(BarCodeEvent.SelectedAll(true))
                }
            }else{
                viewModelScope.launch {
                    eventFlow.emit(BarCodeEvent.SelectedAll(false))
                }
            }
            val selectedCount = list.count { it.isSelected }
            viewModelScope.launch {
                eventFlow.emit(BarCodeEvent.SelectCount(selectedCount))
            }
            current.copy(barCodeRecordList = list)
        }
    }

    fun addMakeHistory(bean: HistoryAddBean) {
        // Both handlers are empty, so neither the result nor a failure changes state or sends an
        // event.
        launchRequest({
            var parameters = hashMapOf<String, Any>()
            try {
                // If toStringMap throws, putAll never runs and parameters stays empty, so only the
                // user parameters are sent.
                parameters.putAll(bean.toStringMap())
            }catch (ex: Exception){
                val message = "反射出了问题=>" + ex.localizedMessage
            }
            // addUserParams returns the map that is sent, which is why parameters is a var.
            parameters = RequestParamsUtils.addUserParams(parameters)
            api.addQrMakeRecord(parameters)
        }, {}, {})
    }

    fun addScanHistory(result: String) {
        // Fire-and-forget like addMakeHistory: the outcome of the scan record is ignored.
        launchRequest({addScanHistoryRequest(result)}, {}, {})
    }

    fun loadBarCodeRecordDetail(id: Int) {
        launchRequest({detailsRequest(id)},{handleBarCodeRecordGroup(it)}, {handleBarCodeRecordGroupError(it)})
    }

    fun loadBarCodeRecordPage(page: Int) {
        // page serves as both the request page and the type that decides replace versus append in
        // handleBarCodeRecordPage.
        launchRequest({fetchRecordPage(page)},{handleBarCodeRecordPage(page,it)}, {handleBarCodeRecordPageError(it)})
    }

    fun loadMakeHistoryDetail(id: Int) {
        launchRequest({MakeHistoryDetailsRequest(id, this@HistoryViewModel).execute()},{handleMakeHistory(it)}, {handleMakeHistoryError(it)})
    }

    fun loadScanDetail(id: Int) {
        launchRequest({fetchEditDetails(id)},{handleScanHistory(it)}, {handleScanHistoryError(it)})
    }

    fun loadMakeHistoryPage(lastId: Int = 0) {
        // lastId doubles as the reset flag; the default 0 makes a call with no argument reload the
        // list from the start.
        launchRequest({MakeHistoryListLoader(lastId, this@HistoryViewModel).load()},{handleMakeHistoryPage(lastId,it)}, {handleMakeHistoryPageError(it)})
    }

    fun loadScanHistoryPage(lastId: Int = 0) {
        launchRequest({ScanHistoryListLoader(lastId, this@HistoryViewModel).load()},{handleScanHistoryPage(lastId,it)}, {handleScanHistoryPageError(it)})
    }

    fun loadCategoryList(id: Int, title: String) {
        // The statistics request sends the id under lid and the date text under date, together
        // with the user parameters.
        launchRequest({api.getScanStatistics(RequestParamsUtils.addUserParams(hashMapOf<String, Any>("lid" to id, "date" to title)))},{handleCategoryList(it)}, {handleCategoryListError(it)})
    }

    fun deleteRecord(id: Int) {
        launchRequest({removeSingleHistoryRequest(id)},{handleDeleteRecord(it)}, {handleDeleteRecordError(it)})
    }

    fun deleteBarCodeRecord(id: Int) {
        launchRequest({api.deleteBarRecord(RequestParamsUtils.addUserParams(hashMapOf<String, Any>("id" to id)))},{handleDeleteClear(it)}, {handleDeleteClearError(it)})
    }

    fun dispatchAction(action: HistoryAction) {
        // HistoryAction.ScanHistoryDetails falls into an empty branch and does nothing.
        when (action) {
            is HistoryAction.ScanHistoryList -> loadScanHistoryPage(action.lastId)
            is HistoryAction.ScanHistoryDetails -> {
            }
            is HistoryAction.ScanHistoryDelete -> deleteScanHistories(action.ids)
            is HistoryAction.ScanHistoryRefresh -> {
                // A refresh sets isRefresh to true and a load-more sets it to false, for either
                // list.
                isRefresh = true
                // With no argument lastId is 0, so the scan list is replaced instead of extended.
                loadScanHistoryPage()
            }
            is HistoryAction.ScanHistoryLoadMore -> {
                isRefresh = false
                // A load-more whose lastId is 0 still replaces the list, because
                // handleScanHistoryPage decides by lastId rather than by isRefresh.
                loadScanHistoryPage(action.lastId)
            }
            is HistoryAction.AddScanHistory -> {
                addScanHistory(action.result)
            }
            is HistoryAction.BarCodeDeleteRecord -> {
                deleteBarCodeRecords(action.ids)
            }
            is HistoryAction.BarCodeRecordDetails -> {
                loadBarCodeRecordDetail(action.id)
            }
            is HistoryAction.BarCodeRecordList -> {
                // The page number is passed through unchanged; page 1 resets barCodeRecordList.
                loadBarCodeRecordPage(action.page)
            }
            is HistoryAction.BarCodeRecordRemove -> {
                deleteBarCodeRecord(action.id)
            }
            is HistoryAction.ChangeBarCodeDetailsTitle -> {
                renameBarCodeDetail(action.id,action.title)
            }
            is HistoryAction.ChangeBarCodeTitle -> {
                // content is the new title and id the record; renameBarCodeRecord takes them in
                // that order.
                renameBarCodeRecord(action.content,action.id)
            }
            is HistoryAction.UpdateLiveCodeExpiry -> {
                // lid becomes the id and time becomes the remark stored in expiry_time.
                renameMakeHistoryDetailRemark(action.lid,action.time)
            }
            is HistoryAction.MakeHistoryList -> {
                loadMakeHistoryPage(action.lastId)
            }
            is HistoryAction.MakeHistoryLoadMore -> {
                // This is the same isRefresh rule as for the scan history list. A plain
                // MakeHistoryList action leaves isRefresh untouched.
                isRefresh = false
                loadMakeHistoryPage(action.lastId)
            }
            is HistoryAction.MakeHistoryRefresh -> {
                isRefresh = true
                // Default lastId 0, so the make history list is replaced.
                loadMakeHistoryPage()
            }
            is HistoryAction.RemoveSingleHistory -> {
                deleteRecord(action.id)
            }
            is HistoryAction.AddMakeHistory -> {
                addMakeHistory(action.bean)
            }
            is HistoryAction.ChangeQrCodeTitle -> {
                renameMakeHistory(action.content,action.id)
            }
            is HistoryAction.ChangeQrcodeDetailsTitle -> {
                renameMakeHistoryDetailName(action.id,action.title)
            }
            is HistoryAction.MakeHistoryDelete -> {
                deleteMakeHistories(action.ids)
            }
            is HistoryAction.MakeHistoryDetails -> {
                loadMakeHistoryDetail(action.id)
            }
            is HistoryAction.HistorySelectAll -> {
                // current 0 means the make history list; any other value means the scan history
                // list.
                if(action.current == 0){
                    selectMakeAll(action.isAll)
                }else{
                    selectScanAll(action.isAll)
                }
            }
            is HistoryAction.HistorySelected -> {
                // Same split on current as for select-all: 0 goes to make history and anything
                // else to scan history.
                if(action.current == 0){
                    updateMakeSelected(action.isSelect,action.index)
                }else{
                    updateScanSelected(action.isSelect,action.index)
                }
            }
            is HistoryAction.BarCodeSelected -> {
                updateBarCodeSelected(action.isSelect,action.index)
            }
            is HistoryAction.EditHistoryInfo -> {
                // lid is used as the scan history id for the edit details request.
                loadScanDetail(action.lid)
            }
            is HistoryAction.ScanStatisticsList -> {
                loadCategoryList(action.lid,action.date)
            }
        }
    }
}
