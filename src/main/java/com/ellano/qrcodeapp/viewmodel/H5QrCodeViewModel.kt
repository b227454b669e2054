/*
 * Turns screen actions for the H5 QR code pages into repository requests. Each request runs
 * through launchRequest with three callbacks: the request body, a success handler and an error
 * handler. Results are merged into one immutable state snapshot exposed as a StateFlow. One-shot
 * signals such as toasts, paging completion, upload status and submit success go out on a separate
 * SharedFlow. Form input is held apart as Compose state, and updateInput replaces it with a
 * transformed copy.
 */
package com.ellano.qrcodeapp.viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.action.H5QrcodeAction
import app.barcode.event.UploadEvent
import app.model.H5QrcodeInputBean
import app.state.H5QrcodeState
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.FileUtils
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class H5QrCodeViewModel : BaseViewModel() {

    /**
     * The repository instance is fetched lazily, on the first request that uses it.
     */
    private val api by lazy { MineRepository.getInstance() }

    /**
     * Every update copies the whole state, so collectors always receive complete snapshots rather
     * than partial changes.
     */
    private val _state = MutableStateFlow(H5QrcodeState())
    val state: StateFlow<H5QrcodeState> = _state.asStateFlow()

    /**
     * With no replay and no buffer, an event emitted while nothing is collecting is dropped and
     * not delivered later.
     */
    private val _events = MutableSharedFlow<UploadEvent>()
    val events = _events.asSharedFlow()

    /**
     * Compose-observable form input, so assigning a new value triggers recomposition of readers.
     */
    var input by mutableStateOf(H5QrcodeInputBean())

    /**
     * Routes each action variant to its request method, passing the action's fields straight
     * through.
     */
    fun handleAction(action: H5QrcodeAction) {
        when (action) {
            is H5QrcodeAction.ListQuery -> {
                getH5QrcodeList(action.lastId)
            }

            is H5QrcodeAction.Details -> {
                getH5QrcodeDetails(action.id)
            }

            is H5QrcodeAction.Upload -> {
                uploadPhoto(action.context, action.uri, action.index)
            }

            is H5QrcodeAction.MusicListQuery -> {
                getH5QrcodeMusicList(action.lastId)
            }

            is H5QrcodeAction.UploadMusic -> {
                uploadMusic(action.context, action.uri)
            }

            is H5QrcodeAction.Submit -> {
                // The action's imageUrl arrives here as the photos parameter.
                submitContent(
                    action.id,
                    action.title,
                    action.from,
                    action.to,
                    action.content,
                    action.imageUrl,
                    action.musicUrl,
                    action.musicId
                )
            }
        }
    }


    /**
     * H5 二维码详情
     */
    fun getH5QrcodeDetails(
        id: Int
    ) {

        // The first lambda builds and sends the request, the second receives the parsed result and
        // the third receives an error carrying errMsg.
        launchRequest({
            val map = HashMap<String, Any>()
            map["eid"] = id
            api.getQrExpressDetail(RequestParamsUtils.addUserParams(map))
        }, { detail ->
            _state.update { it.copy(h5QrcodeDetails = detail) }
        }, {
            // emit is a suspend function, so the error callback launches a coroutine in
            // viewModelScope to call it.
            viewModelScope.launch {
                _events.emit(UploadEvent.ShowToast(it.errMsg.toString()))
            }
        })

    }


    /**
     * H5 二维码列表
     */
    fun getH5QrcodeList(
        lastId: Int
    ) {

        // Pages are requested by cursor: lastId is where the next page starts, and each page holds
        // up to 20 items.
        launchRequest({
            val map = HashMap<String, Any>()
            map["lastid"] = lastId
            map["limit"] = 20
            api.getQrExpressList(RequestParamsUtils.addUserParams(map))
        }, {
            // A lastId of 0 means refresh and replaces the list, while any other value appends.
            // For example, 20 loaded items plus a next page of 20 gives 40.
            _state.update { current ->
                current.copy(
                    h5QrcodeList = if (lastId == 0) it.items else (current.h5QrcodeList + it.items),
                    h5QrcodeTotal = it.total
                )
            }
            viewModelScope.launch {
                // Tells the UI which indicator to stop, either the pull-to-refresh one or the
                // load-more one.
                _events.emit(if (lastId == 0) UploadEvent.OnRefreshSuccess else UploadEvent.LoadMoreSuccess)
            }
        }, {
            // A failed refresh empties the list, while a failed load-more keeps the items already
            // shown.
            _state.update {
                it.copy(
                    h5QrcodeList = if (lastId == 0) ArrayList() else it.h5QrcodeList
                )

            }
            // Both completion events are sent because the error path does not check which
            // indicator is active.
            viewModelScope.launch {
                _events.emit(UploadEvent.OnRefreshSuccess)
                _events.emit(UploadEvent.LoadMoreSuccess)
            }
        })

    }

    /**
     * 获取音乐列表
     */
    fun getH5QrcodeMusicList(
        lastId: Int
    ) {

        // Uses the same cursor paging and page size as the QR code list.
        launchRequest({
            val map = HashMap<String, Any>()
            map["lastid"] = lastId
            map["limit"] = 20
            api.getQrMusicList(RequestParamsUtils.addUserParams(map))
        }, {
            _state.update { current ->
                current.copy(
                    h5qrcodeMusicList = if (lastId == 0) it.items else (current.h5qrcodeMusicList + it.items),
                    h5qrcodeMusicTotal = it.total
                )
            }
            viewModelScope.launch {
                _events.emit(if (lastId == 0) UploadEvent.OnRefreshSuccess else UploadEvent.LoadMoreSuccess)
            }
        }, {
            // Unlike the QR code list, a failure here shows a toast and leaves the loaded music
            // list untouched.
            viewModelScope.launch {
                _events.emit(UploadEvent.ShowToast(it.errMsg.toString()))
            }
            viewModelScope.launch {
                _events.emit(UploadEvent.OnRefreshSuccess)
                _events.emit(UploadEvent.LoadMoreSuccess)
            }
        })

    }

    /**
     * The lambda receives the current input as its receiver and returns a new bean, which then
     * replaces the held value.
     */
    fun updateInput(update: H5QrcodeInputBean.() -> H5QrcodeInputBean) {
        input = update(input)
    }

    /**
     * 提交使用
     */
    fun submitContent(
        id: Int,
        title: String,//标题
        from: String,//你的昵称
        to: String,
        content: String,
        photos: String,
        musicUrl: String,
        musicId: Int
    ) {

        // Maps the screen fields onto the server's request keys, with id as eid and musicId as
        // mid.
        launchRequest({
            val map = HashMap<String, Any>()
            map["eid"] = id
            map["mid"] = musicId
            map["e_title"] = title
            map["e_yourname"] = from
            map["e_hername"] = to
            map["e_content"] = content
            // e_time is always sent as an empty string.
            map["e_time"] = ""
            map["e_music"] = musicUrl
            // e_img is sent only when at least one photo URL is present. An empty string leaves
            // the key out.
            if (photos.length > 0) {
                map["e_img"] = photos
            }
            api.getQrExpressLink(RequestParamsUtils.addUserParams(map))
        }, {
            // The submit result is stored in state before the success event fires, so a collector
            // reacting to the event can read it.
            _state.update { current -> current.copy(h5qrcodeSubmitResult = it) }
            viewModelScope.launch {
                _events.emit(UploadEvent.OnSubmitSuccess)
            }
        }, {
            viewModelScope.launch {
                _events.emit(UploadEvent.ShowToast(it.errMsg.toString()))
            }
        })

    }

    /**
     * 上传音频文件
     */
    fun uploadMusic(context: Context, uri: Uri) {
        launchRequest({
            val map = HashMap<String, Any>()
            // The picked file is copied into the cache first. If the copy fails, the request
            // aborts with this exception and no upload is made.
            val file = FileUtils.copyUriToCache(context, uri)
                ?: throw IllegalArgumentException("文件无法读取，请选择有效的音频文件")
            // When the resolver cannot report a MIME type, the file goes up as generic binary.
            val mineType =
                context.contentResolver.getType(uri) ?: "application/octet-stream"
            // Waits one second before the upload call is made.
            delay(1000)
            api.uploadFile(RequestParamsUtils.addUserParams(map), file, mineType)
        }, { result ->
            _state.update { it.copy(h5qrcodeMusicUploadUrl = result.url) }
            viewModelScope.launch {
                _events.emit(UploadEvent.UploadMusicStatus(true))
            }
        }, {
            viewModelScope.launch {
                _events.emit(UploadEvent.ShowToast(it.errMsg.toString()))
                _events.emit(UploadEvent.UploadMusicStatus(false))
            }
        })
    }

    /**
     * 上传图片端
     */
    fun uploadPhoto(context: Context, uri: Uri, index: Int) {
        launchRequest({
            val map = HashMap<String, Any>()
            val file = FileUtils.copyUriToCache(context, uri)
                ?: throw IllegalArgumentException("文件无法读取，请选择有效的图片")
            val mineType =
                context.contentResolver.getType(uri) ?: "application/octet-stream"
            delay(1000)
            api.uploadFile(RequestParamsUtils.addUserParams(map), file, mineType)
        }, { result ->
            _state.update { it.copy(h5QrcodePhotoUrl = result.url) }
            viewModelScope.launch {
                _events.emit(UploadEvent.UploadStatus(true, index))
            }
        }, {
            // Both emits run in one coroutine, so the toast is always emitted before the failure
            // status for this index.
            viewModelScope.launch {
                _events.emit(UploadEvent.ShowToast(it.errMsg.toString()))
                _events.emit(UploadEvent.UploadStatus(false, index))
            }
        })
    }

}
