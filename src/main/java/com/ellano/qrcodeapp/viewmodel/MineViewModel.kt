/*
 * Backs the "mine" screen. The UI sends MainAction values to onAction, which routes each one to a
 * method that hands a request block, a success callback and an error callback to launchRequest or
 * launchLocal from BaseViewModel. Results go into the single MineViewState held in mutableState,
 * each time through update with a copy, and the UI reads them as state. One-off outcomes such as
 * toast texts, agreement paths and refresh signals are emitted on the event flow, which the UI
 * reads as events. Feedback input is kept apart in a Compose state, where it is edited until
 * submitFeedback reads it.
 */
package com.ellano.qrcodeapp.viewmodel

import app.action.MainAction
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.FileUtils
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import config.AppConfig
import app.barcode.event.PageEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.model.FeedbackInputBean
import app.model.UploadStatusBean
import app.state.MineViewState
import app.model.UrlBean
import app.storage3.UserInfo
import network.ApiError

class MineViewModel : BaseViewModel() {
    /**
     * Resolved on first use, so constructing the view model does not fetch the repository
     * instance.
     */
    internal val api: MineRepository by lazy { MineRepository.getInstance() }

    // 视图状态
    private val mutableState = MutableStateFlow(MineViewState())
    /**
     * Read-only view; every write in this class goes through mutableState.update and replaces the
     * whole MineViewState with a copy.
     */
    val state: StateFlow<MineViewState> = mutableState.asStateFlow()

    // 页面事件
    internal val event = MutableSharedFlow<PageEvent>()
    /**
     * The MutableSharedFlow is created with no replay, so an event emitted while nothing collects
     * is dropped and not delivered to a later collector.
     */
    val events: SharedFlow<PageEvent> = event.asSharedFlow()

    // 输入状态
    private val feedbackState = mutableStateOf(FeedbackInputBean())
    /**
     * The getter reads the Compose state on every access, so composables that read feedbackInput
     * are told when setFeedbackInput assigns a new value.
     */
    val feedbackInput: FeedbackInputBean get() = feedbackState.value

    // 主页的功能列表
    init {
        // Runs during construction and goes through onAction to getMineOptionList, so the option
        // list starts loading as soon as the model exists.
        onAction(MainAction.MineOptionList)
    }

    // 1.上传图片
    private fun uploadPhoto(context: Context, uri: Uri, index: Int) {
        // On success the returned url is stored in state before the success helper runs with the
        // slot index; on failure the error is passed on with the same index, so both outcomes
        // identify which image slot they belong to.
        launchRequest(
            block = { uploadPhotoCoroutine(context, uri, this@MineViewModel) },
            success = { bean ->
                mutableState.update { it.copy(uploadImageUrl = bean.url) }
                viewModelScope.launch { uploadPhotoSuccessCoroutine(this@MineViewModel, index) }
            },
            error = { err ->
                viewModelScope.launch { PhotoUploadFailed(err, index) }
            }
        )
    }

    // 2.获取QQ群号
    fun getQQGroupCode() {
        // The params map starts empty and addUserParams adds the user fields; the group code is
        // both kept in state and passed to QQGroupCodeVisible, while any error only launches
        // QQGroupCodeHidden.
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getQqGroup(params)
            },
            success = { qqGroup ->
                mutableState.update { it.copy(qqGroupCode = qqGroup) }
                viewModelScope.launch { QQGroupCodeVisible(qqGroup) }
            },
            error = {
                viewModelScope.launch { QQGroupCodeHidden() }
            }
        )
    }

    // 3.获取分享配置
    fun getShareConfig() {
        // The share data is never stored in state; it only reaches ShareConfigEvent, and a failure
        // is shown as a toast with a fixed prefix before errMsg.
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getShareUrl(params)
            },
            success = { data ->
                viewModelScope.launch { ShareConfigEvent(data) }
            },
            error = { msg ->
                viewModelScope.launch { shareConfigFailedEffect(msg) }
            }
        )
    }

    // 4.获取用户协议
    fun getUserAgreement() {
        // The returned UrlBean is turned into a UserAgreementPath event carrying its url, and the
        // error text is emitted as a toast.
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getYinsiAgreement(params)
            },
            success = { data ->
                viewModelScope.launch { openUserAgreementEffect(data) }
            },
            error = { msg ->
                viewModelScope.launch { userAgreementErrorEffect(msg) }
            }
        )
    }

    // 5.获取用户信息
    fun getUserInfo() {
        // A successful fetch is saved to AppConfig before state is updated and RefreshUserinfo is
        // emitted. When the request fails, launchLocal reads AppConfig.getUserInfo on
        // Dispatchers.IO with no dialog and puts that stored value in userInfoState.
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getUserInfo(params)
            },
            success = { userInfo ->
                AppConfig.saveUserInfo(userInfo)
                mutableState.update { it.copy(userInfoState = userInfo) }
                viewModelScope.launch { userInfoRefreshEffect() }
            },
            error = {
                launchLocal(Dispatchers.IO, block = { userInfoFetchSuspend() }, onSuccess = { bean -> mutableState.update { it.copy(userInfoState = bean) } }, isShowDialog = false)
            }
        )
    }

    // 6.获取功能列表
    fun getMineOptionList() {
        // Runs loadMineOptionListCoroutine on Dispatchers.IO with no loading dialog; a successful
        // result replaces mineOptionList as a whole.
        launchLocal(Dispatchers.IO, block = { loadMineOptionListCoroutine() }, onSuccess = { list -> mutableState.update { it.copy(mineOptionList = list) } }, isShowDialog = false)
    }

    /**
     * submitFeedback reads whatever value is current when its request block runs, not the value at
     * call time.
     */
    fun setFeedbackInput(input: FeedbackInputBean) {
        feedbackState.value = input
    }

    // 7.更新提交信息
    fun updateFeedbackInput(update: (FeedbackInputBean) -> FeedbackInputBean) {
        // The lambda gets the current value and its result replaces it, so a caller can change one
        // field and keep the others.
        setFeedbackInput(update(feedbackInput))
    }

    // 8.提交反馈信息
    fun submitFeedback(context: Context, imageArray: List<UploadStatusBean?>) {
        // Params are built inside the block, so content and contact are read when the request
        // runs.
        launchRequest(
            block = {
                val params = hashMapOf<String, Any>(
                    "opinion" to feedbackInput.content,
                    "phone" to feedbackInput.contact
                )

                val imagePath = mutableListOf<String>()
                for (i in imageArray) {
                    // Entries with isAdd set are skipped. The list must hold no null entries, and
                    // every other entry needs a uri, or !! throws inside the request block.
                    if (i!!.isAdd) continue
                    val uri: Uri = i.uri!!
                    // Each uri is copied into the cache so the request can send file paths. A copy
                    // that returns null is dropped without notice, so three images with one failed
                    // copy send two paths.
                    val file = FileUtils.copyUriToCache(context, uri)
                    if (file != null) {
                        imagePath.add(file.absolutePath)
                    }
                }

                val finalParams = RequestParamsUtils.addUserParams(params)
                api.submitFeedback(finalParams, imagePath)
            },
            success = {
                viewModelScope.launch { submitFeedbackCoroutine(this@MineViewModel) }
            },
            error = { errMsg ->
                viewModelScope.launch { submitFeedbackErrorCoroutine(this@MineViewModel, errMsg) }
            }
        )
    }

    // 9.添加扫描记录
    fun addScanRecord(content: String) {
        launchRequest(
            block = { addScanRecordCoroutine(content, this@MineViewModel) },
            success = { },
            error = { }
        )
    }

    // 10.更新功能列表
    fun changeMenu(isShow: Boolean) {
        // With isShow false and more than two options, the item at index 2 is removed; otherwise
        // state is left unchanged. For example, [A, B, C, D] becomes [A, B, D]. A second call
        // removes D as well, because each call removes whatever now sits at index 2.
        mutableState.update { current ->
            if (isShow || current.mineOptionList.size <= 2) {
                current
            } else {
                // toList copies the list before removeAt, so the previous state's list is not
                // mutated; the copy is then wrapped back into a Compose state list.
                current.copy(mineOptionList = current.mineOptionList.toList().toMutableList().apply { removeAt(2) }.toMutableStateList())
            }
        }
    }

    // 11.检查更新
    fun checkVersion() {
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getUpdateIndex(params)
            },
            success = { version ->
                viewModelScope.launch { checkVersionUpdateCoroutine(this@MineViewModel, version) }
            },
            error = { msg ->
                viewModelScope.launch { checkVersionErrorCoroutine(this@MineViewModel, msg) }
            }
        )
    }

    // 12.删除消息
    fun deleteMessage(messageId: Int) {
        // On success the message is removed locally by id, without reloading the list;
        // messageTotal is not changed.
        launchRequest(
            block = { deleteMessageCoroutine(messageId, this@MineViewModel) },
            success = { mutableState.update { it.copy(messageList = it.messageList.filter { item -> item.id != messageId }) } },
            error = { msg -> viewModelScope.launch { deleteMessageErrorCoroutine(this@MineViewModel, msg) } }
        )
    }

    // MainAction集合
    fun onAction(action: MainAction) {
        // MessageRefresh uses the default page 1, so it replaces the list, while GetMessageList
        // and MessageLoadMore both pass the action's page.
        when (action) {
            is MainAction.MineOptionList -> getMineOptionList()
            is MainAction.GetUserInfo -> getUserInfo()
            is MainAction.GetQQGroupCode -> getQQGroupCode()
            is MainAction.ChangeMenu -> changeMenu(action.isShow)
            is MainAction.UploadImage -> uploadPhoto(action.context, action.uri, action.index)
            is MainAction.SubmitFeedback -> submitFeedback(action.context, action.imageArray)

            is MainAction.GetMessageList -> loadMessageList(action.page)
            is MainAction.MessageRefresh -> loadMessageList()
            is MainAction.MessageLoadMore -> loadMessageList(page = action.page)
            is MainAction.GetMessageDetails -> loadMessageDetail(action.id)
            is MainAction.MessageDelete -> deleteMessage(action.id)

            is MainAction.PrivacyPolicy -> getPrivacyPolicy()
            is MainAction.UserAgreement -> getUserAgreement()
            is MainAction.AddScanRecord -> addScanRecord(action.content)
            is MainAction.GetShareConfig -> getShareConfig()
            is MainAction.CheckVersion -> checkVersion()
        }
    }

    // 加载消息详情
    fun loadMessageDetail(messageId: Int) {
        launchRequest(
            block = { MessageDetailLoader(messageId) },
            success = { msg -> mutableState.update { it.copy(messageDetails = msg) } },
            error = { errMsg -> viewModelScope.launch { MessageDetailError(errMsg) } }
        )
    }

    // 加载消息列表
    fun loadMessageList(page: Int = 1) {
        // Page 1 replaces messageList; any other page appends. With 10 items loaded, page 2
        // returning 10 more gives 20, and messageTotal is set from result.total each time.
        launchRequest(
            block = { MessageListLoader(page) },
            success = { result ->
                mutableState.update { current ->
                    current.copy(messageList = if (page == 1) result.items else current.messageList + result.items, messageTotal = result.total)
                }
                viewModelScope.launch { MessageListPageEvent(page) }
            },
            error = { errMsg ->
                viewModelScope.launch { MessageListError(errMsg) }
            }
        )
    }

    // 获取隐私政策
    fun getPrivacyPolicy() {
        // Same pattern as the agreement request: getYinsiExplain's result goes to
        // PrivacyPolicyOpened and the error goes to PrivacyPolicyError.
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getYinsiExplain(params)
            },
            success = { data ->
                viewModelScope.launch { PrivacyPolicyOpened(data) }
            },
            error = { msg ->
                viewModelScope.launch { PrivacyPolicyError(msg) }
            }
        )
    }

    /**
     * Used only as the fallback when the remote user info request fails.
     */
    private suspend fun userInfoFetchSuspend(): UserInfo {
        return AppConfig.getUserInfo()
    }

    private suspend fun userInfoRefreshEffect() {
        event.emit(PageEvent.RefreshUserinfo)
    }

    private suspend fun openUserAgreementEffect(urlBean: UrlBean) {
        event.emit(PageEvent.UserAgreementPath(urlBean.url))
    }

    private suspend fun userAgreementErrorEffect(error: ApiError) {
        event.emit(PageEvent.ShowToast("${error.errMsg}"))
    }

    private suspend fun shareConfigFailedEffect(error: ApiError) {
        // The fixed prefix comes before the API error text, so the toast names which request
        // failed.
        event.emit(PageEvent.ShowToast("分享配置获取失败，${error.errMsg}"))
    }
}
