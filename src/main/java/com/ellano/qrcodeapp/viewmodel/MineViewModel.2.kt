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

class MineViewModel : BaseViewModel() {
    private val api: MineRepository by lazy { MineRepository.getInstance() }

    // 视图状态
    private val mutableState = MutableStateFlow(MineViewState())
    /**
     * A read-only view of the state; only this class can change it.
     */
    val state: StateFlow<MineViewState> = mutableState.asStateFlow()

    // 页面事件
    private val mutableEvents = MutableSharedFlow<PageEvent>()
    /**
     * Events go through a SharedFlow with no replay, so an event sent while nothing is collecting
     * is not delivered.
     */
    val events: SharedFlow<PageEvent> = mutableEvents.asSharedFlow()

    // 输入状态
    private val feedbackState = mutableStateOf(FeedbackInputBean())
    val feedbackInput: FeedbackInputBean get() = feedbackState.value

    // 主页的功能列表
    init {
        // The option list starts loading as soon as the view model is created, so the page has
        // options without asking for them.
        onAction(MainAction.MineOptionList)
    }

    // 1.上传图片
    private fun uploadPhoto(context: Context, uri: Uri, index: Int) {
        launchRequest(
            block = UploadPhotoCoroutine(context, uri, this),
            success = { bean ->
                mutableState.update { it.copy(url = bean.url) }
                viewModelScope.launch { UploadPhotoSuccessCoroutine(this@MineViewModel, index).invoke(this) }
            },
            error = { err ->
                viewModelScope.launch { PhotoUploadFailed(this@MineViewModel, err, index).invoke(this) }
            }
        )
    }

    // 2.获取QQ群号
    fun getQQGroupCode() {
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getQQGroupCode(params)
            },
            success = { qqGroup ->
                mutableState.update { it.copy(qqGroup = qqGroup) }
                viewModelScope.launch { QQGroupCodeVisible(this@MineViewModel, qqGroup).invoke(this) }
            },
            error = {
                viewModelScope.launch { QQGroupCodeHidden(this@MineViewModel).invoke(this) }
            }
        )
    }

    // 3.获取分享配置
    fun getShareConfig() {
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getShareConfig(params)
            },
            success = { data ->
                viewModelScope.launch { ShareConfigEvent(this@MineViewModel, data).invoke(this) }
            },
            error = { msg ->
                viewModelScope.launch { ShareConfigFailedEffect(this@MineViewModel, msg).invoke(this) }
            }
        )
    }

    // 4.获取用户协议
    fun getUserAgreement() {
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getUserAgreement(params)
            },
            success = { data ->
                viewModelScope.launch { OpenUserAgreementEffect(this@MineViewModel, data).invoke(this) }
            },
            error = { msg ->
                viewModelScope.launch { UserAgreementErrorEffect(this@MineViewModel, msg).invoke(this) }
            }
        )
    }

    // 5.获取用户信息
    fun getUserInfo() {
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getUserInfo(params)
            },
            success = { userInfo ->
                AppConfig.saveUserInfo(userInfo)
                mutableState.update { it.copy(userInfo = userInfo) }
                viewModelScope.launch { UserInfoRefreshEffect(this@MineViewModel).invoke(this) }
            },
            error = {
                launchOn(Dispatchers.IO, coroutine = { UserInfoFetchSuspend().invoke(this) }, success = { bean -> mutableState.update { it.copy(userInfo = bean) } }, isLoading = false)
            }
        )
    }

    // 6.获取功能列表
    fun getMineOptionList() {
        // The list is loaded on the IO dispatcher without showing a loading indicator.
        launchOn(Dispatchers.IO, coroutine = { LoadMineOptionListCoroutine().invoke(this) }, success = { list -> mutableState.update { it.copy(mineOptionList = list) } }, isLoading = false)
    }

    fun setFeedbackInput(input: FeedbackInputBean) {
        // This is Compose state, so composables that read feedbackInput recompose when it changes.
        feedbackState.value = input
    }

    // 7.更新提交信息
    fun updateFeedbackInput(update: (FeedbackInputBean) -> FeedbackInputBean) {
        // The update function gets the current input and its result replaces the whole input.
        setFeedbackInput(update(feedbackInput))
    }

    // 8.提交反馈信息
    fun submitFeedback(context: Context, imageArray: List<UploadStatusBean>) {
        launchRequest(
            block = {
                val params = hashMapOf<String, Any?>(
                    "opinion" to feedbackInput.content,
                    "phone" to feedbackInput.contact
                )

                val imagePath = mutableListOf<String>()
                for (i in imageArray) {
                    // The add placeholder tile sits in the same list as the picked images and has
                    // no image of its own.
                    if (i.isAddFlag) continue
                    // Any entry that is not the add placeholder must carry a uri. If it doesn't,
                    // this throws inside the request block, which then goes down the error path.
                    val uri: Uri = i.getUriValue()!!
                    // Images are copied into the cache and sent by file path. A uri that cannot be
                    // copied returns null and is left out, so the feedback still goes through with
                    // fewer images.
                    val file = FileUtils.copyUriToCache(context, uri)
                    if (file != null) {
                        imagePath.add(file.absolutePath)
                    }
                }

                val finalParams = RequestParamsUtils.addUserParams(params)
                api.submitFeedback(finalParams, imagePath)
            },
            success = {
                viewModelScope.launch { SubmitFeedbackCoroutine(this@MineViewModel).invoke(this) }
            },
            error = { errMsg ->
                viewModelScope.launch { SubmitFeedbackErrorCoroutine(this@MineViewModel, errMsg).invoke(this) }
            }
        )
    }

    // 9.添加扫描记录
    fun addScanRecord(content: String) {
        // The scan record is reported without any follow-up, and success and failure are both
        // ignored.
        launchRequest(
            block = AddScanRecordCoroutine(content, this),
            success = { },
            error = { }
        )
    }

    // 10.更新功能列表
    fun changeMenu(isShow: Boolean) {
        // Hiding is skipped when the list has two or fewer entries, since index 2 would not exist.
        // Showing never puts a removed entry back; only reloading the option list restores it.
        mutableState.update { current ->
            if (isShow || current.mineOptionList.size <= 2) {
                current
            } else {
                // Drops the entry at index 2 from a copy of the list. With options [A, B, C, D]
                // and isShow false, the new list is [A, B, D]. The copy gives the state a new list
                // instance instead of mutating the one it already holds.
                current.copy(mineOptionList = current.mineOptionList.toList().toMutableList().apply { removeAt(2) }.toMutableStateList())
            }
        }
    }

    // 11.检查更新
    fun checkVersion() {
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.checkVersion(params)
            },
            success = { version ->
                viewModelScope.launch { CheckVersionUpdateCoroutine(this@MineViewModel, version).invoke(this) }
            },
            error = { msg ->
                viewModelScope.launch { CheckVersionErrorCoroutine(this@MineViewModel, msg).invoke(this) }
            }
        )
    }

    // 12.删除消息
    fun deleteMessage(messageId: Int) {
        launchRequest(
            block = DeleteMessageCoroutine(messageId, this),
            success = { mutableState.update { it.copy(messageList = it.messageList.filter { item -> item.id != messageId }) } },
            error = { msg -> viewModelScope.launch { DeleteMessageErrorCoroutine(this@MineViewModel, msg).invoke(this) } }
        )
    }

    // MainAction集合
    fun onAction(action: MainAction) {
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
            is MainAction.GetMessageDetails -> loadMessageDetail(action.messageId)
            is MainAction.MessageDelete -> deleteMessage(action.messageId)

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
            block = MessageDetailLoader(messageId, this),
            success = { msg -> mutableState.update { it.copy(messageDetail = msg) } },
            error = { errMsg -> viewModelScope.launch { MessageDetailError(this@MineViewModel, errMsg).invoke(this) } }
        )
    }

    // 加载消息列表
    fun loadMessageList(page: Int = 1) {
        launchRequest(
            block = MessageListLoader(page, this),
            success = { result ->
                mutableState.update { current ->
                    current.copy(messageList = if (page == 1) result.items else current.messageList + result.items, total = result.total)
                }
                viewModelScope.launch { MessageListPageEvent(this@MineViewModel, page).invoke(this) }
            },
            error = { errMsg ->
                viewModelScope.launch { MessageListError(this@MineViewModel, errMsg).invoke(this) }
            }
        )
    }

    // 获取隐私政策
    fun getPrivacyPolicy() {
        launchRequest(
            block = {
                val params = RequestParamsUtils.addUserParams(hashMapOf())
                api.getPrivacyPolicy(params)
            },
            success = { data ->
                viewModelScope.launch { PrivacyPolicyOpened(this@MineViewModel, data).invoke(this) }
            },
            error = { msg ->
                viewModelScope.launch { PrivacyPolicyError(this@MineViewModel, msg).invoke(this) }
            }
        )
    }
}
