/*
 * Holds the state of a multi-item live code that the user is building: a Compose list of content
 * entries (dataList), plus the requests that upload media, store each entry as server material,
 * and then create, edit or preview the code. Screens send LiveCodeEvent values to dispatchAction,
 * which routes them to the loaders, submitters and previewers. Results come back through
 * liveState, the StateFlows submitResult and downloadResult, and one-shot PreviewEvent emissions
 * on previewEvents and uploadProgress. Entries are found by their key, while their id carries the
 * server material id that decides between adding and editing material. splicedData turns dataList
 * into numbered submit items, and the submit and preview paths drop failed items and join the
 * remaining ids with commas. A recording and playback timer shares elapsedSeconds and a pause
 * flag.
 */
package com.ellano.qrcodeapp.viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.ui.screens.live.ContentType
import com.ellano.qrcodeapp.utils.DateFormatter
import com.ellano.qrcodeapp.utils.FileUtils
import com.ellano.qrcodeapp.utils.TrialManager
import com.ellano.qrcodeapp.utils.JsonUtils
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import com.ellano.qrcodeapp.viewmodel.base.BaseViewModel
import app.action.LiveCodeEvent
import app.barcode.event.PreviewEvent
import app.callback.UploadCallback
import app.model.LiveCodeContactBean
import app.model.LiveCodeContentBean
import app.model.LiveCodeSubmitBean
import app.oss.OssUploader
import config.AppConfig
import app.state.DownloadResult
import app.model.LiveCodeAddContentBean
import app.model.LiveCodeSuccessBean
import network.ApiError
import network.ApiResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.net.URLEncoder
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.state.LiveDataState
import app.state.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * Every loader and network call here goes through the launchLocal and launchRequest helpers that
 * BaseViewModel provides, and the init block starts loading as soon as the model is created.
 */
class LiveCodeViewModel : BaseViewModel() {
    /**
     * Screen-level state that is replaced as a whole through copy(), so each assignment is one
     * Compose state change; the fields written here are optionList, liveCodeDialogList and
     * liveCodeOption.
     */
    var liveState by mutableStateOf(LiveDataState())
    /**
     * One-shot UI events such as toasts, preview links, success and init. The flow is created with
     * no replay or buffer, so emit suspends until the current collectors take the value, and a
     * value emitted while nobody collects is dropped.
     */
    internal val _event = MutableSharedFlow<PreviewEvent>()


    val previewEvents = _event.asSharedFlow()

    /**
     * Progress ticks travel on their own flow rather than on previewEvents, so a collector of one
     * stream does not see the other.
     */
    internal val _uploadProgressFlow = MutableSharedFlow<PreviewEvent.UploadProgress>()
    val uploadProgress: SharedFlow<PreviewEvent.UploadProgress> = _uploadProgressFlow.asSharedFlow()

    /**
     * The entries in display order. All lookups below match on key. The add* helpers insert at
     * index 0, so the Add placeholder seeded by loadContentList stays last unless it is moved or
     * removed.
     */
    var dataList=mutableStateListOf<LiveCodeContentBean>()
    /**
     * Seconds counted by the recording and playback timers; only this class changes it, through
     * the timer methods and resetElapsed.
     */
    var elapsedSeconds by mutableLongStateOf(0L)
        private set

    /**
     * Runs the LiveCodeOption branch of dispatchAction when the model is created.
     */
    init {
        dispatchAction(LiveCodeEvent.LiveCodeOption)
    }

    var pathList: List<String> = ArrayList()

    /**
     * Single entry point for screen actions; each branch only forwards the event's fields to the
     * matching method below.
     */
    fun dispatchAction(action: LiveCodeEvent) {
        when (action) {
            is LiveCodeEvent.LiveCodeOption -> {
                loadContents()
                // loadLiveOptions is suspending, so it runs in its own viewModelScope coroutine,
                // and its result is merged into liveState with copy().
                viewModelScope.launch { liveState = liveState.copy(liveCodeOption = loadLiveOptions()) }
            }
            is LiveCodeEvent.LiveCodeContentList->{
                loadContentList()

            }
            is LiveCodeEvent.LiveCodeDialogList->{
               loadDialogList()
            }
            is LiveCodeEvent.AddLiveCodeHistory->{
                // History records made from this event use livetype 7, while the successful create
                // path in submitLiveCode records with 8.
                addHistory(action.content, action.lid, 7)

            }
            is LiveCodeEvent.AddText2LiveCode->{
                addText(key=action.key,content = action.content)
            }
            is LiveCodeEvent.AddImage2LiveCode->{
                // The image arrives as a uri string and is sent as the material content, which is
                // the same request that addText makes.
                addImage(key = action.key, content = action.uri )
            }
            is LiveCodeEvent.PreviewCode->{
                // Preview and submit both take the auto-play flag and interval, which only matter
                // for multi-image (type 3) items.
                previewCodeUrl(
                    title = action.title,
                    isAuto = action.isAuto,
                    autoSec = action.autoSec
                )
            }
            is LiveCodeEvent.SubmitMakeCode->{
                // Creates a new code; the edit branch below also passes codeId so that the
                // existing code is updated instead.
                submitLiveCode(title = action.title, expiry = action.expiry, isAuto = action.isAuto, autoSec = action.autoSec)


            }
            is LiveCodeEvent.PreviewEditCode->{
                previewEditLiveCode(
                    title = action.title,
                    isAuto = action.isAuto,
                    autoSec = action.autoSec
                )

            }
            is LiveCodeEvent.SubmitEditPreview->{
                // codeId becomes the lid parameter of the update request in EditLiveCodeUpload.
                submitEditLiveCode(title = action.title, expiry = action.expiry, isAuto = action.isAuto, autoSec = action.autoSec, codeId = action.codeId)
            }
        }
    }

    /**
     * Builds the nine entries offered in the add-content picker, with Add first, and stores them
     * as liveState.optionList. The keys all come from System.currentTimeMillis() within one call,
     * so they are usually equal; key lookups in this class run over dataList, not over this list.
     */
    fun loadContents() {
        launchLocal(
            Dispatchers.IO,
            {
                mutableStateListOf(
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Add,
                        icon = R.mipmap.ic_live_code_content_add,
                        title = "点击添加内容",
                        checkText = "点击添加内容"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Picture,
                        icon = R.mipmap.ic_live_code_content_picture,
                        title = "图片内容",
                        checkText = "选择图片"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Video,
                        icon = R.mipmap.ic_live_code_content_video,
                        title = "视频内容",
                        checkText = "选择视频"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Contact,
                        icon = R.mipmap.ic_live_code_content_contact,
                        title = "联系方式",
                        checkText = "输入号码"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Location,
                        icon = R.mipmap.ic_live_code_content_location,
                        title = "地理位置",
                        checkText = "选择位置"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Studio,
                        icon = R.mipmap.ic_live_code_content_studio,
                        title = "录音内容",
                        checkText = "录制录音"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Word,
                        icon = R.mipmap.ic_live_code_content_word,
                        tips = "这里可以输入文本内容（500字以内）"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Link,
                        icon = R.mipmap.ic_live_code_content_link,
                        title = "链接内容",
                        checkText = "选择链接"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.File,
                        icon = R.mipmap.ic_live_code_content_file,
                        title = "文档文件",
                        checkText = "选择文件"
                    )
                )
            },
            { list ->
                liveState = liveState.copy(optionList = list)
            },
            false
        )
    }

    fun loadContentList() {

        launchLocal(
            Dispatchers.IO,
            {
                mutableStateListOf(
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Add,
                        icon = R.mipmap.ic_live_code_content_add,
                        title = "点击添加内容",
                        checkText = "点击添加内容"
                    )
                )
            },
            { list ->
                if (dataList.isEmpty()) {
                    // The isEmpty guard keeps repeated calls from stacking extra Add entries,
                    // while InitSuccess is still emitted on every call.
                    dataList.addAll(list)
                }
                // emit is suspending, so it needs its own coroutine inside this callback.
                viewModelScope.launch {
                    _event.emit(PreviewEvent.InitSuccess)
                }
            },
            false
        )
    }

    /**
     * Derives the dialog choices from optionList minus the Add entry, so the nine options become
     * eight. It reads optionList when the block runs, so it needs loadContents to have filled that
     * list first.
     */
    fun loadDialogList(){
        launchLocal(
            Dispatchers.IO,
            {
                liveState.optionList.filter { it.type != ContentType.Add }.toMutableStateList()
            },
            { list ->
                liveState = liveState.copy(liveCodeDialogList = list)
            },
            false
        )
    }

    /**
     * Clears the counter without touching the timer job, so a running timer keeps counting from
     * zero.
     */
    fun resetElapsed() {
        elapsedSeconds = 0L
    }

    /**
     * Each add* method inserts a fresh template at index 0, so the newest entry is shown first.
     * Its key is the current millisecond, which later update* and remove calls match on; two
     * entries made within the same millisecond share a key, and indexOfFirst finds the earlier one
     * in the list.
     */
    fun addVideo() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Video,
            icon = R.mipmap.ic_live_code_content_video,
            title = "视频内容",
            checkText = "选择视频"
        )
        dataList.add(0,add)
    }

    fun addStudio() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Studio,
            icon = R.mipmap.ic_live_code_content_studio,
            title = "录音内容",
            checkText = "录制录音"
        )
        dataList.add(0,add)
    }

    fun addWord() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Word,
            icon = R.mipmap.ic_live_code_content_word,
            tips = "这里可以输入文本内容（500字以内）"
        )
        // The Word template has tips but no title; splicedData treats an entry whose tips still
        // equal this text as unfilled and skips it.
        dataList.add(0,add)
    }

    fun addPicture() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Picture,
            icon = R.mipmap.ic_live_code_content_picture,
            title = "图片内容",
            checkText = "选择图片"
        )
        // A Picture entry's content later holds a JSON list of image URLs, which getImageList,
        // removeContentItem and splicedData read.
        dataList.add(0,add)
    }

    fun addFile() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.File,
            icon = R.mipmap.ic_live_code_content_file,
            title = "文档文件",
            checkText = "选择文件"
        )
        dataList.add(0,add)
    }

    fun addLink() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Link,
            icon = R.mipmap.ic_live_code_content_link,
            title = "链接内容",
            checkText = "选择链接"
        )
        dataList.add(0,add)
    }

    fun addLocation() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Location,
            icon = R.mipmap.ic_live_code_content_location,
            title = "地理位置",
            checkText = "选择位置"
        )
        dataList.add(0,add)
    }

    fun addContact() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Contact,
            icon = R.mipmap.ic_live_code_content_contact,
            title = "联系方式",
            checkText = "输入号码"
        )
        dataList.add(0,add)
    }

    /**
     * The repository is fetched on first use.
     */
    internal val api by lazy { MineRepository.getInstance() }

    /**
     * Outcome of the file upload methods: Loading while a request is in flight, then Success with
     * URL and file name, MultipleImageSuccess, or Error. It starts as Idle, and no method here
     * sets it back.
     */
    private val _submitResult = MutableStateFlow<DownloadResult>(DownloadResult.Idle)
    val submitResult = _submitResult.asStateFlow()

    /**
     * Outcome of uploadSingleCode; resetUploadState returns it to Empty so that a later collector
     * does not see the previous result.
     */
    private val _downloadResult = MutableStateFlow<Result>(Result.Empty)
    val downloadResult = _downloadResult.asStateFlow()

    /**
     * Stores text as server material and writes the returned id onto the entry with the matching
     * key. If that entry was removed in the meantime, the id is dropped. Errors are ignored, so
     * the entry keeps its earlier id, and that id later decides add or edit in
     * SubmitLiveCodeItemAsync.
     */
    fun addText(key: Long, content: String) {
        launchRequest(
            block = {
                api.addMaterial(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "content" to content
                        )
                    )
                )
            },
            success = { result ->
                val index = dataList.indexOfFirst { it.key == key }
                if (index != -1) {
                    // Replacing the element with a copy, rather than changing it in place, lets
                    // the state list report the change to Compose.
                    val item = dataList[index]
                    dataList[index] = item.copy(id = result.id)
                }
            },
            error = { }
        )
    }

    /**
     * Makes the same request and id write-back as addText; the uri string itself is the material
     * content.
     */
    fun addImage(key: Long, content: String) {
        launchRequest(
            block = {
                api.addMaterial(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "content" to content
                        )
                    )
                )
            },
            success = { result ->
                val index = dataList.indexOfFirst { it.key == key }
                if (index != -1) {
                    val item = dataList[index]
                    dataList[index] = item.copy(id = result.id)
                }
            },
            error = { }
        )
    }

    // 为 true 时上传不带本地文件名
    fun uploadFile(context: Context, uri: Uri, ignoreName: Boolean = false) {

        // The name is resolved once and used by both branches; it is empty when ignoreName is set,
        // and a null display name also falls back to empty.
        val localName = if (ignoreName) "" else FileUtils.getDisplayName(context, uri) ?: ""

        // On the OSS path the file goes to object storage first, and then uploadFileRecord reports
        // its URL to the server; otherwise the file is posted through the API in a single request.
        if (AppConfig.isOssEnabled) {
            // OSS 直传
            val ossObjectKey = "${FileUtils.getMediaType(context, uri)}/${DateFormatter.formatTodayDigits()}/upload_${System.currentTimeMillis()}.${
                FileUtils.getFileExtension(FileUtils.getDisplayName(context, uri) ?: "")
            }"
            // The object key has the form <media type>/<date digits>/upload_<millis>.<extension>,
            // and the extension is taken from the display name even when ignoreName is set. A
            // failed cache copy throws at this line before any upload starts.
            val filePath = FileUtils.copyUriToCache(context, uri)!!.absolutePath
            OssUploader.upload(
                context,
                ossObjectKey,
                filePath,
                object : UploadCallback {
                    override fun onSuccess(url: String) {
                        // Success is published only after the report request in uploadFileRecord
                        // succeeds, so it carries both the storage URL and localName.
                        uploadFileRecord(url, localName)
                    }

                    override fun onError(error: String) {
                        // A storage error sets Error directly, and no report request is made.
                        _submitResult.value = DownloadResult.Error(error)
                    }

                    override fun onProgress(currentSize: Long, totalSize: Long) {
                        // Every progress callback sets the state back to Loading, and the numbers go
                        // out through uploadProgress.
                        viewModelScope.launch {
                            _submitResult.value = DownloadResult.Loading
                            uploadProgressEmitter(currentSize, totalSize)
                        }

                    }
                }
            )
        } else {
            // 服务器上传
            launchRequest(
                block = {
                    _submitResult.value = DownloadResult.Loading

                    val hashMap = hashMapOf<String, Any>(

                    )

                    val file = FileUtils.copyUriToCache(context, uri, localName = localName)
                    val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"

                    api.uploadFile(RequestParamsUtils.addUserParams(hashMap), file!!, mimeType, )
                },
                success = { result ->
                    _submitResult.value = DownloadResult.Success(result.url, fileName = localName)
                },
                error = { error ->
                    _submitResult.value = DownloadResult.Error(error.errMsg.toString())
                },
                isShowDialog = true,
                isShowErrorToast = false
            )
        }
    }

    /**
     * Copies each URI to cache and uploads all the copies in one request. URIs that fail to copy
     * are skipped, so three URIs with one failed copy upload two files. The returned url goes into
     * MultipleImageSuccess.
     */
    fun uploadMultipleImage(context: Context, uris: List<Uri>) {
        launchRequest(
            block = {
                _submitResult.value = DownloadResult.Loading
                val hashMap = hashMapOf<String, Any>(

                )
                val paths = ArrayList<String>()
                for (uri in uris) {
                    // copyUriToCache can return null, and only non-null copies are added to paths.
                    val file = FileUtils.copyUriToCache(context, uri)
                    if (file != null) {
                        paths.add(file.absolutePath)
                    }
                }
                api.uploadMultipleNew(
                    RequestParamsUtils.addUserParams(hashMap),
                    paths,
                )
            },
            success = { result ->
                _submitResult.value = DownloadResult.MultipleImageSuccess(result.url)
            },
            error = { error ->
                _submitResult.value = DownloadResult.Error(error.errMsg.toString())
            },
            isShowDialog = true,
            isShowErrorToast = false
        )
    }

    /**
     * Single-image variant of the server upload. No file name is kept, so Success always has an
     * empty fileName, and a failed cache copy throws at file!! inside the request block.
     */
    fun uploadPicture(context:Context,uri: Uri){

        launchRequest(
            block = {
                _submitResult.value = DownloadResult.Loading
                val hashMap = hashMapOf<String, Any>(

                )
                val file = FileUtils.copyUriToCache(context, uri)
                api.uploadPicture(
                    RequestParamsUtils.addUserParams(hashMap),
                    file!!
                )
            },
            success = { result ->
                _submitResult.value = DownloadResult.Success(result.url, fileName = "")
            },
            error = { error ->
                _submitResult.value = DownloadResult.Error(error.errMsg.toString())
            },
            isShowDialog = true,
            isShowErrorToast = false
        )
    }

    /**
     * Second step of the OSS path: it tells the server about the stored file and then publishes
     * Success with the same URL and name. A failed report turns the whole upload into Error even
     * though the file is already in storage.
     */
    private fun uploadFileRecord(url: String, fileName: String) {
        launchRequest(
            block = {
                api.reportOssUpload(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "url" to url,
                            "filename" to fileName
                        )
                    )
                )
            },
            success = {
                _submitResult.value = DownloadResult.Success(url, fileName = fileName)
            },
            error = { error ->
                _submitResult.value = DownloadResult.Error(error.errMsg.toString())
            },
            isShowDialog = true,
            isShowErrorToast = false
        )
    }

    /**
     * Both outcomes are ignored, so a failed history record is silent; lid defaults to empty when
     * no code id is known.
     */
    private fun addHistory(content: String, lid: String = "", type: Int) {
        launchRequest(
            block = {
                api.addQrMakeRecord(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "lid" to lid,
                            "content" to content,
                            "livetype" to type,
                        )
                    ),
                    )
            },
            success = { },
            error = { }
        )
    }



    /**
     * Creates a single-content code through addLivecodeNew and tracks progress in downloadResult
     * rather than in submitResult; umtoken is always sent empty.
     */
    fun uploadSingleCode(liveType:Int,expiry:String,content:String){
        launchRequest(
            block = {
                _downloadResult.value = Result.Loading
                api.addLivecodeNew(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "livetype" to liveType,
                            "expiry" to expiry,
                            "content" to content,
                            "umtoken" to ""
                        )
                    ),
                )
            },
            success = { result ->

                _downloadResult.value = Result.Success(result.urlString, result.lid)

            },
            error = { error ->
                _downloadResult.value = Result.Error(error.errMsg.toString())
            },
            isShowDialog = true
        )
    }

    /**
     * Call this once a result has been handled, so that the flow holds Empty again.
     */
    fun resetUploadState() {
        _downloadResult.value = Result.Empty
    }
    /**
     * Edit flow: build the submit items and stop with a toast if there are none. Otherwise store
     * every item as material and then update code codeId with the joined ids. Items whose material
     * request failed are left out of ids instead of failing the edit.
     */
    fun submitEditLiveCode(title:String,expiry:Int,isAuto:Boolean = false,autoSec:Int = 4,codeId:Int){

        val dataArray = splicedData()
        if(dataArray.isEmpty()){

            // The toast goes out from a coroutine because emit suspends, and the method returns at
            // once.
            viewModelScope.launch {

                _event.emit(PreviewEvent.ShowToast("请至少填充一个内容~"))
            }
            return
        }
        viewModelScope.launch {

            // coroutineScope waits for every item request to finish before the ids are joined, so
            // results [12, null, 15] become "12,15".
            val ids = coroutineScope {
                submitAllLiveCodes(dataArray, isAuto, autoSec)
            }.filterNotNull().joinToString(",")
            launchRequest(
                block = {
                    EditLiveCodeUpload(codeId = codeId, idString = ids, title = title, expiry = expiry)
                },
                success = {
                    viewModelScope.launch {
                        // The toast and Success are emitted in sequence on the same flow, so
                        // collectors receive the toast first.
                        emitToastMessage("修改成功，正在跳转预览~")
                        EditLiveCodeSuccessEmitter()
                    }
                },
                error = { error ->
                    viewModelScope.launch {
                        emitToastMessage(error.errMsg.toString())
                    }
                }
            )
        }

    }

    /**
     * Create flow: the same steps as submitEditLiveCode, but it posts a new code. On success it
     * records history with livetype 8 and passes the returned URL in Success.
     */
    fun submitLiveCode(title: String, expiry: Int, isAuto: Boolean = false, autoSec: Int = 4) {


        val dataArray = splicedData()
        if(dataArray.isEmpty()){

            viewModelScope.launch {

                _event.emit(PreviewEvent.ShowToast("请至少填充一个内容~"))
            }
            return
        }
        viewModelScope.launch {
            val ids = coroutineScope {
                submitAllLiveCodes(dataArray, isAuto, autoSec)
            }.filterNotNull().joinToString(",")

            // The ids string can be empty if every item request failed, and the create request is
            // still sent.
            launchRequest(
                block = {
                    SubmitLiveCodeRequest(idString = ids, title = title, expiry = expiry)
                },
                success = {result->
                    addHistory(result.urlString, result.lid, 8)
                    viewModelScope.launch {
                        emitToastMessage("提交成功，正在跳转预览~")
                        SubmitLiveCodeSuccessEmitter(result)
                    }
                },
                error = { error ->
                    viewModelScope.launch {
                        emitToastMessage(error.errMsg.toString())
                    }
                }
            )


        }
    }

    /**
     * A preview also needs ids, so it stores every item as material just as a submit does, then
     * emits a link built from those ids and the URL-encoded title instead of creating the code.
     */
    fun previewCodeUrl(title: String, isAuto: Boolean = false, autoSec: Int = 4) {

        val dataArray = splicedData()
        if(dataArray.isEmpty()){

            viewModelScope.launch {

                _event.emit(PreviewEvent.ShowToast("请至少填充一个内容~"))
            }
            return
        }
        viewModelScope.launch {
            val ids = coroutineScope {
                submitAllLiveCodes(dataArray, isAuto, autoSec)
            }.filterNotNull().joinToString(",")
            _event.emit(PreviewEvent.PreviewUrl(previewLink(ids, title)))
        }
    }

    /**
     * Performs the same steps and emits the same output as previewCodeUrl.
     */
    fun previewEditLiveCode(title:String,isAuto: Boolean = false,autoSec: Int = 4) {

        val dataArray = splicedData()
        if(dataArray.isEmpty()){

            viewModelScope.launch {

                _event.emit(PreviewEvent.ShowToast("请至少填充一个内容~"))
            }
            return
        }
        viewModelScope.launch {
            val ids = coroutineScope {
                submitAllLiveCodes(dataArray, isAuto, autoSec)
            }.filterNotNull().joinToString(",")
            _event.emit(PreviewEvent.PreviewUrl(previewLink(ids, title)))
        }
    }
    /**
     * Turns dataList into submit items and maps entry types to numeric codes: Word 1, Picture 2 or
     * 3, Video 4, Studio 5, Contact 6, Link 7, File 8. Add and Location entries fall into the else
     * branch and are not sent, so a list holding only those gives an empty result, and the submit
     * methods then stop with a toast. Each item keeps the entry's id for the later add-or-edit
     * choice.
     */
    fun splicedData():MutableList<LiveCodeSubmitBean>{

        val list = mutableListOf<LiveCodeSubmitBean>()
        dataList.forEach { item ->

            if(item.type==ContentType.Word && item.tips == "这里可以输入文本内容（500字以内）"){
                // This line is reached for a Word entry whose tips still equal the addWord
                // placeholder, meaning no text was entered; return@forEach skips only this entry.
                return@forEach
            }
            when(item.type){
                // Word text is read from tips, which updateTextContent fills along with content.
                ContentType.Word->{
                    list.add(
                        LiveCodeSubmitBean(
                            type = 1,
                            content = item.tips,
                            id = item.id
                        )
                    )
                }
                ContentType.Picture->{
                    // For a Picture item, content holds a JSON array of image URLs. The array is
                    // flattened to a comma-separated string, so ["a","b"] is sent as "a,b". An item
                    // with no picture chosen yet has empty content and is sent empty.
                    val listType = object : TypeToken<List<String>>() {}.type
                    val className: List<String> = Gson().fromJson(item.content, listType) ?: emptyList()
                    val joinToString = className.joinToString(",")
                    list.add(
                        if (className.size > 1) {
                            // More than one image selects type 3, the gallery form that later also
                            // sends is_auto and interval_time; one image or none selects type 2.
                            LiveCodeSubmitBean(
                                type = 3,
                                content = joinToString,
                                id = item.id
                            )
                        } else {
                            LiveCodeSubmitBean(
                                type = 2,
                                content = joinToString,
                                id = item.id
                            )
                        }
                    )
                }
                // videoPath is the field updateVideoContent writes; the videoUri set by
                // updateUriContent is not read here.
                ContentType.Video->{
                    list.add(
                        LiveCodeSubmitBean(
                            type = 4,
                            content = item.videoPath,
                            id = item.id
                        )
                    )
                }
                // Studio sends studioPath, which updateWordContent writes; the studioUri set by
                // updateStudioUriContent is not sent.
                ContentType.Studio->{
                    val s = item.studioPath
                    list.add(
                        LiveCodeSubmitBean(
                            type = 5,
                            content = s,
                            id = item.id
                        )
                    )
                }
                // The contact bean is serialized to JSON here and parsed back in
                // SubmitLiveCodeItemAsync to fill the lx_ fields.
                ContentType.Contact->{
                    list.add(
                        LiveCodeSubmitBean(
                            type = 6,
                            content = JsonUtils.toJson2(item.contactBean),
                            id = item.id
                        )
                    )
                }

                ContentType.Link->{
                    list.add(
                        LiveCodeSubmitBean(
                            type = 7,
                            content = item.link,
                            id = item.id
                        )
                    )
                }
                ContentType.File->{
                    list.add(
                        LiveCodeSubmitBean(
                            type = 8,
                            content = item.fileUrl,
                            id = item.id
                        )
                    )
                }
                else -> {

                }
            }
        }
        return list
    }
    /**
     * Fetches the remaining free uses for the current user and stores result.num through
     * TrialManager; on error nothing is stored.
     */
    fun refreshFreeTime(context: Context){
        launchRequest(
            block = {
                api.getLivecodeFreeTimes(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "userid" to AppConfig.userInfo().userid,
                        )
                    ),
                )
            },
            success = { result ->
                TrialManager.saveTrialCount(context, result.num)
            },
            error = { }
        )
    }

    /**
     * Job of the most recently started timer; stopStudioTimer and cancelStudioTimer act on this
     * job only.
     */
    var _timerJob:Job?=null
    /**
     * Pause flag; startPlayTimer's loop is the only reader.
     */
    private var _isTimerStopped=false

    /**
     * Returns an empty string for an unknown key.
     */
    fun getCodeVideo(key: Long):String{
        val index = dataList.indexOfFirst { it.key == key }
        if(index==-1){

            return ""
        }
        return dataList[index].videoPath
    }

    /**
     * 获取图片列表
     */
    fun getImageList(key: Long): List<String> {
        // Parses the entry's content as a JSON string list. An unknown key and empty content both
        // give an empty list, so callers never get null.
        val index = dataList.indexOfFirst { it.key == key }
        return if (index != -1) {
            val item = dataList[index]
            if (item.content.isNotEmpty()) {
                JsonUtils.fromJsonToList(item.content, String::class.java)
            } else {
                mutableListOf()
            }
        } else {
            mutableListOf()
        }
    }

    /**
     * Counts up from the current value, one tick per second after an initial one-second wait,
     * until the job is cancelled. Unlike startPlayTimer, it neither resets the count nor checks
     * the pause flag.
     */
    fun startStudioTimer() {
        _timerJob = viewModelScope.launch {
            delay(1000L)
            while (true) {

                elapsedSeconds += 1
                delay(1000L)
            }
        }
    }

    /** 开始播放计时 */

    fun startPlayTimer(){
        // Resets the count to zero and then ticks every second while the pause flag is clear.
        elapsedSeconds = 0L
        _timerJob = viewModelScope.launch {
            delay(1000L) // 等待第一秒
            while (true) {
                // While paused the loop keeps running but does not count, so 3 s playing, 2 s
                // paused and then 1 s playing gives 4.
                if (!isStudioStop()) {
                    elapsedSeconds += 1
                }
                delay(1000L)
            }
        }
    }

    /** 停止计时器 */
    fun stopStudioTimer(){
        // Clearing the reference after cancel separates this method from cancelStudioTimer.
        _timerJob?.cancel()
        _timerJob = null
    }

    /** 取消计时器 */

    fun cancelStudioTimer(){
        // Cancels the job but keeps the reference, so _timerJob stays non-null afterwards.
        _timerJob?.cancel()
    }

    /**
     * markTimerStopped, addDisposable and setTimerStopped only set the flag; the playback loop
     * picks up a change at its next one-second tick.
     */
    fun markTimerStopped(){
        _isTimerStopped=true
    }

    fun addDisposable(){
        _isTimerStopped=false


    }

    fun setTimerStopped(isStop:Boolean){
        _isTimerStopped=isStop
    }
    fun isStudioStop()=_isTimerStopped

    /**
     * True while the last entry is the Add placeholder. After addVideo on a fresh list, [Video,
     * Add] gives true; an empty list gives false.
     */
    fun getTrialState():Boolean{
        return dataList.lastOrNull()?.type==ContentType.Add
    }

    /**
     * Only the content field is checked, and the video, studio, word, file, link and contact
     * update methods do not write it. An empty dataList counts as empty because all() is true when
     * there are no elements.
     */
    fun isContentEmpty(): Boolean {
        if(dataList.all { it.content.isEmpty() }){
            return true
        }else{
            return false
        }
    }

    /**
     * Removes every entry with this key, so entries that share a millisecond key are removed
     * together.
     */
    fun removeContent(key: Long) {
        dataList.removeAll { it.key == key }
    }

    /**
     * The element is taken out first, so toIndex counts positions in the shortened list: [A,B,C,D]
     * with fromIndex 0 and toIndex 2 gives [B,C,A,D]. An index out of range throws.
     */
    fun moveItem(toIndex: Int, fromIndex: Int) {
        val list = dataList
        list.add(toIndex, list.removeAt(fromIndex))
        dataList = list
    }

    /**
     * 删除内容项
     */
    fun removeContentItem(key: Long, index: Int) {
        // Deletes one image from a Picture entry's JSON list: content ["a","b","c"] with index 1
        // becomes ["a","c"]. An unknown key, empty content or an out-of-range index leaves the
        // entry unchanged.
        val itemIndex = dataList.indexOfFirst { it.key == key }
        if (itemIndex == -1) return

        val contents = dataList[itemIndex]
        if (contents.content.isEmpty()) return

        val list = JsonUtils.fromJsonToList(contents.content, String::class.java).toMutableList()
        if (index !in list.indices) return

        list.removeAt(index)

        dataList[itemIndex] = contents.copy(
            content = JsonUtils.toJson2(list)
        )
    }

    /**
     * Like the update* methods below, it finds the entry by key and replaces it with a copy that
     * carries new tips, checkText and one payload field; an unknown key is ignored.
     */
    fun updateVideoContent(key: Long, url: String, tips: String, checkTips: String){

        val h = dataList.indexOfFirst { it.key == key }
        if (h != -1) {

            val contents = dataList[h]

            dataList[h] = contents.copy(
                tips = tips,
                checkText = checkTips,
                videoPath = url
            )
        }
    }

    /**
     * Writes the text to tips, which splicedData sends for Word entries, and to content, which
     * isContentEmpty and getImageList read.
     */
    fun updateTextContent(key: Long, content:String,tips:String, checkTips: String) {
        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips = tips,
                checkText = checkTips,
                content = content
            )
        }
    }

    /**
     * Returns an empty string for an unknown key.
     */
    fun getContentTips(key: Long):String{
        val index = dataList.indexOfFirst { it.key == key }

        return if(index!=-1){

            dataList[index].tips
        }else{
            ""

        }
    }

    /**
     * Returns -1 for an unknown key, the same value that makes SubmitLiveCodeItemAsync add rather
     * than edit.
     */
    fun getContentId(key: Long):Int{
        val index = dataList.indexOfFirst { it.key == key }

        return if(index!=-1){

            dataList[index].id
        }else{
            -1

        }
    }

    /**
     * Stores the local uri in videoUri only; splicedData submits videoPath, so this call alone
     * does not change what is sent.
     */
    fun updateUriContent(key: Long, uri: String, tips: String, checkTips: String) {

        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips=tips,
                checkText = checkTips,
                videoUri = uri
            )
        }
    }

    /**
     * Stores the recording uri in studioUri, which splicedData does not read.
     */
    fun updateStudioUriContent(key: Long, uri: String, tips: String, checkTips: String) {

        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips = tips,
                checkText = checkTips,
                studioUri = uri
            )
        }
    }

    /**
     * Writes url to studioPath, the field that splicedData sends as type 5 content.
     */
    fun updateWordContent(key: Long, url: String, tips: String, checkTips: String) {
        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips=tips,
                checkText = checkTips,
                studioPath = url
            )
        }
    }

    /**
     * The file name is shown through tips, while fileUrl is what splicedData submits.
     */
    fun updateFileContent(key: Long, url: String, fileName: String, checkTips: String = "查看/修改") {

        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips = fileName,
                checkText = checkTips,
                fileUrl = url
            )
        }
    }

    /**
     * The link is kept as tips for display and as link for submission.
     */
    fun updateLinkContent(key: Long, link: String, checkTips: String = "查看/修改") {

        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips = link,
                checkText = checkTips,
                link = link
            )
        }
    }

    /**
     * The contact title shows as tips, and the whole bean is kept for splicedData to serialize.
     */
    fun updateLiveContent(key: Long, data: LiveCodeContactBean, checkTips: String = "查看/修改") {

        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips = data.title,
                checkText = checkTips,
                contactBean = data
            )
        }
    }

    /**
     * Inserts at the front with no key check, so a bean whose key already exists is added again.
     */
    fun updateContent(contentBean: LiveCodeContentBean) {
        dataList.add(0, contentBean)

    }



    /*
      添加生码制作记录
     */
    suspend fun addLiveCodeMakeHistory(
        codeType:Int,
        lid:String,
        content: String
    ):ApiResult<Any>{
        // Unlike addHistory, this uses the qrtype and text keys and returns the ApiResult to the
        // caller instead of launching its own request; each let block only puts its argument.
        val map = HashMap<String,Any>().apply {
            codeType.let{
                put("qrtype", it)
            }
            lid.let{
                put("lid", it)
            }
            content.let{
                put("text", it)
            }
        }
        val newMap = RequestParamsUtils.addUserParams(map)
        return api.addQrMakeRecord(newMap)
    }

    /**
     * Adds one image as type 2 material under imgs and leaves the ApiResult to the caller.
     */
    suspend fun addSingleImage2LiveCode(url: String):ApiResult<LiveCodeAddContentBean>{
        val map = HashMap<String,Any>().apply {
            put("type", 2)
            put("imgs", url)
        }
        val newMap = RequestParamsUtils.addUserParams(map)
        return api.addMaterial(newMap)
    }

    /**
     * Adds text as type 1 material under content and leaves the ApiResult to the caller.
     */
    suspend fun addText2LiveCode(content: String):ApiResult<LiveCodeAddContentBean>{
        val map = HashMap<String,Any>().apply {
            put("type", 1)
            put("content", content)
        }
        val newMap = RequestParamsUtils.addUserParams(map)
        return api.addMaterial(newMap)
    }

    /**
     * Preview path that always adds new material, since no id is sent. It runs one request per
     * item in parallel, drops the failed ones and emits the preview link. Type 3 items add the
     * auto-play settings, and type 6 items expand the contact JSON into lx_ fields.
     */
    suspend fun getCodePreviewUrl(
        title: String,
        dataArray: List<LiveCodeSubmitBean>,
        isAuto:Boolean,
        autoSec:Int,
    ){
        // 使用 coroutineScope 来处理并发请求
        val ids = coroutineScope {
            dataArray.map { data ->
                async {
                    // Values are Any? here and cast to HashMap<String, Any> below; mutableMapOf
                    // returns a LinkedHashMap, which is a HashMap subclass, so the cast holds.
                    val map = mutableMapOf<String, Any?>("type" to data.type).apply {
                        when (data.type) {
                            1, 2, 4, 5, 7,8-> {
                                put("content", data.content)
                            }
                            3 -> {
                                put("imgs", data.content)  // 构建接口请求的body
                                put("is_auto",if(isAuto) 1 else 0)
                                put("interval_time",autoSec)
                            }
                            6 -> {
                                val contactData =
                                    JsonUtils.fromJson(data.content, LiveCodeContactBean::class.java)
                                put("lx_title", contactData.title)
                                put("lx_mobile", contactData.mobile)
                                put("lx_email", contactData.email)
                                put("lx_remark", contactData.remark)
                            }
                        }
                    }

                    // Catching inside async keeps one failed request from cancelling its siblings
                    // in the coroutineScope; that item becomes null instead.
                    try {
                        val newMap = RequestParamsUtils.addUserParams(map as HashMap<String, Any>)
                        api.addMaterial(newMap).data.id
                    } catch (e: Exception) {
                        null
                    }
                }
            }.awaitAll()
        }

        val previewUrl = previewLink(ids.filterNotNull().joinToString(","), title)
        // The link is emitted from a separate coroutine, so this function returns without waiting
        // for a collector.
        viewModelScope.launch {
            _event.emit(PreviewEvent.PreviewUrl(previewUrl))
        }
    }

    /**
     * Fixed menu of seven entry types; Add and Location are not included. Nothing inside it
     * suspends.
     */
    suspend fun loadLiveCodeCustomDialogList(): SnapshotStateList<LiveCodeContentBean> {
        // 控制码数据列表
        val contentItemList = SnapshotStateList<LiveCodeContentBean>().apply {
            apply {
                // 初始控制码列表项
                add(LiveCodeContentBean(0, 1L, ContentType.Word, R.mipmap.ic_live_code_content_word, "文字"))

                add(LiveCodeContentBean(0, 2L, ContentType.Picture, R.mipmap.ic_live_code_content_picture, "图片"))

                add(LiveCodeContentBean(0, 3L, ContentType.Video, R.mipmap.ic_live_code_content_video, "视频"))

                add(LiveCodeContentBean(0, 4L, ContentType.Studio, R.mipmap.ic_live_code_content_studio, "录音"))

                add(LiveCodeContentBean(0, 5L, ContentType.Contact, R.mipmap.ic_live_code_content_contact, "联系方式"))

                add(LiveCodeContentBean(0, 7L, ContentType.Link, R.mipmap.ic_live_code_content_link, "链接"))

                add(LiveCodeContentBean(0, 8L, ContentType.File, R.mipmap.ic_live_code_content_file, "文件"))
            }
        }

        return contentItemList
    }




    /**
     * A named TypeToken subclass lets Gson read the List<String> element type at runtime, which
     * erasure would otherwise remove.
     */
    class StringListTypeToken : TypeToken<List<String>>()

    /**
     * lid is the existing code's id, and ids is the comma-joined list of material ids.
     */
    private suspend fun EditLiveCodeUpload(
        codeId: Int,
        idString: String,
        title: String,
        expiry: Int,
    ): ApiResult<LiveCodeSuccessBean> {
        val params = hashMapOf<String, Any>(
            "lid" to codeId,
            "ids" to idString,
            "title" to title,
            "expiry" to expiry
        )
        return api.updateLiveCode(RequestParamsUtils.addUserParams(params))
    }

    /**
     * Edit success carries an empty URL, unlike SubmitLiveCodeSuccessEmitter.
     */
    private suspend fun EditLiveCodeSuccessEmitter() {
        _event.emit(PreviewEvent.Success(""))
    }

    private suspend fun EditLiveCodeErrorEmitter(item: ApiError) {
        _event.emit(PreviewEvent.ShowToast(item.errMsg.toString()))
    }

    /**
     * 上传单个活码的某项，返回主键 ID，失败返回 null
     */
    private suspend fun SubmitLiveCodeItemAsync(
        item: LiveCodeSubmitBean,
        isAuto: Boolean,
        autoSec: Int,
    ): Int? {
        // Every request sends the id. An id of -1 selects addMaterial below and any other id
        // selects editMaterial, so an entry that addText gave id 42 is edited in place.
        val params = mutableMapOf<String, Any>(
            "id" to item.id,
            "type" to item.type,
        )

        when (item.type) {
            1, 2, 4, 5, 7, 8 -> {
                params["content"] = item.content
            }

            3 -> {
                // Gallery images are sent under imgs with is_auto as 1 or 0 and interval_time set
                // to autoSec, which defaults to 4 in the callers.
                params["imgs"] = item.content
                params["is_auto"] = if (isAuto) 1 else 0
                params["interval_time"] = autoSec
            }

            6 -> {
                // Content here is the JSON that splicedData wrote from contactBean.
                val contactItem  = JsonUtils.fromJson(item.content, LiveCodeContactBean::class.java)
                params["lx_title"] = contactItem.title
                params["lx_mobile"] = contactItem.mobile
                params["lx_email"] = contactItem.email
                params["lx_remark"] = contactItem.remark
            }
        }

        // Any exception becomes null, so the caller can drop this item and still submit the rest.
        return try {
            val result = if (item.id == -1) {
                api.addMaterial(RequestParamsUtils.addUserParams(params as HashMap<String, Any>))
            } else {
                api.editMaterial(RequestParamsUtils.addUserParams(params as HashMap<String, Any>))
            }
            result.data.id
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 并发调用编辑/新增活码，再获取结果 ID 列表（可能含 null）
     */
    private suspend fun SubmitLiveCodeItemsAll(
        dataArray: MutableList<LiveCodeSubmitBean>,
        isAuto: Boolean,
        autoSec: Int,
    ): List<Int?>  = coroutineScope {
        // One async per item, all awaited together. Results keep the input order, so three items
        // give a three-element list with null wherever a request failed.
        dataArray.map { k ->
            async {
                SubmitLiveCodeItemAsync(k, isAuto, autoSec)
            }
        }.awaitAll()
    }

    /**
     * Creates the code from the joined ids through the same addLivecodeNew endpoint that
     * uploadSingleCode calls with livetype and content.
     */
    private suspend fun SubmitLiveCodeRequest(
        idString: String,
        title: String,
        expiry: Int,
    ): ApiResult<LiveCodeSuccessBean> {
        val params = hashMapOf<String, Any>(
            "ids" to idString,
            "title" to title,
            "expiry" to expiry,
        )
        return api.addLivecodeNew(RequestParamsUtils.addUserParams(params))
    }

    /**
     * Success carries the new code's URL, which the create flow passes on after its toast.
     */
    private suspend fun SubmitLiveCodeSuccessEmitter(item: LiveCodeSuccessBean) {
        _event.emit(PreviewEvent.Success(item.urlString))
    }

    private suspend fun SubmitLiveCodeErrorEmitter(item: ApiError) {
        _event.emit(PreviewEvent.ShowToast(item.errMsg.toString()))
    }



    // 预览链接：默认连固定主机，V5 接口的地址设置（qrcodeapp.api.url）改指别的服务时随之改指
    internal fun previewLink(ids: String, title: String) =
        (System.getProperty("qrcodeapp.api.url") ?: "https://api.livecode.example") +
            "/?s=V5.LivecodeNew.Preview&ids=$ids&title=${URLEncoder.encode(title, "UTF-8")}"

    /**
     * Shared by the submit flows to send success and error messages as ShowToast events.
     */
    private suspend fun emitToastMessage(message: String) = _event.emit(PreviewEvent.ShowToast(message))
}
