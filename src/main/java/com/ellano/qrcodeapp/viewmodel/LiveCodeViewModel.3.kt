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
import com.ellano.qrcodeapp.utils.FreeTimeUtils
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
import kotlinx.coroutines.launch
import java.util.ArrayList

class LiveCodeViewModel : BaseViewModel() {
    var liveState by mutableStateOf(LiveDataState())
    private val _event = MutableSharedFlow<PreviewEvent>()


    val previewEvents = _event.asSharedFlow()

    var dataList=mutableStateListOf<LiveCodeContentBean>()
    var elapsedSeconds by mutableLongStateOf(0L)
        private set

    init {
        dispatchAction(LiveCodeEvent.LiveCodeOption)
    }

    var pathList: List<String> = ArrayList()

    fun dispatchAction(action: LiveCodeEvent) {
        when (action) {
            is LiveCodeEvent.LiveCodeOption -> {
                loadContents()
            }
            is LiveCodeEvent.LiveCodeContentList->{
                loadContentList()

            }
            is LiveCodeEvent.LiveCodeDialogList->{
               loadDialogList()
            }
            is LiveCodeEvent.AddLiveCodeHistory->{
                addHistory(action.contentValue, action.lidValue, 7)

            }
            is LiveCodeEvent.AddText2LiveCode->{
                addText(key=action.keyValue,content = action.contentValue)
            }
            is LiveCodeEvent.AddImage2LiveCode->{
                addImage(key = action.keyValue, content = action.uriValue )
            }
            is LiveCodeEvent.PreviewCode->{
                previewCodeUrl(
                    title = action.titleValue,
                    isAuto = action.foreverValue,
                    autoSec = action.autoContentValue
                )
            }
            is LiveCodeEvent.SubmitMakeCode->{
                submitLiveCode(title = action.titleValue, expiry = action.expiryValue, isAuto = action.foreverValue, autoSec = action.autoContentValue)


            }
            is LiveCodeEvent.PreviewEditCode->{
                previewEditLiveCode(
                    title = action.titleValue,
                    isAuto = action.foreverValue,
                    autoSec = action.autoContentValue
                )

            }
            is LiveCodeEvent.SubmitEditPreview->{
                submitEditLiveCode(title = action.titleValue, expiry = action.expiryValue, isAuto = action.foreverValue, autoSec = action.autoContentValue, codeId = action.codeIdValue)
            }
        }
    }

    fun loadContents() {
        collectOn(
            Dispatchers.IO,
            {
                mutableStateListOf(
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Add,
                        idleResId = R.mipmap.ic_live_code_content_add,
                        title = "点击添加内容",
                        checkTips = "点击添加内容"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Picture,
                        idleResId = R.mipmap.ic_live_code_content_picture,
                        title = "图片内容",
                        checkTips = "选择图片"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Video,
                        idleResId = R.mipmap.ic_live_code_content_video,
                        title = "视频内容",
                        checkTips = "选择视频"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Contact,
                        idleResId = R.mipmap.ic_live_code_content_contact,
                        title = "联系方式",
                        checkTips = "输入号码"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Location,
                        idleResId = R.mipmap.ic_live_code_content_location,
                        title = "地理位置",
                        checkTips = "选择位置"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Studio,
                        idleResId = R.mipmap.ic_live_code_content_studio,
                        title = "录音内容",
                        checkTips = "录制录音"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Word,
                        idleResId = R.mipmap.ic_live_code_content_word,
                        tips = "这里可以输入文本内容（500字以内）"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Link,
                        idleResId = R.mipmap.ic_live_code_content_link,
                        title = "链接内容",
                        checkTips = "选择链接"
                    ),
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.File,
                        idleResId = R.mipmap.ic_live_code_content_file,
                        title = "文档文件",
                        checkTips = "选择文件"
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

        collectOn(
            Dispatchers.IO,
            {
                mutableStateListOf(
                    LiveCodeContentBean(
                        key = System.currentTimeMillis(),
                        type = ContentType.Add,
                        idleResId = R.mipmap.ic_live_code_content_add,
                        title = "点击添加内容",
                        checkTips = "点击添加内容"
                    )
                )
            },
            { list ->
                if (dataList.isEmpty()) {
                    dataList.addAll(list)
                }
                viewModelScope.launch {
                    _event.emit(PreviewEvent.ContentLoaded)
                }
            },
            false
        )
    }

    fun loadDialogList(){
        collectOn(
            Dispatchers.IO,
            {
                // The dialog offers every option except Add. It reads optionList, so it is empty
                // until loadContents has delivered.
                liveState.optionList.filter { it.type != ContentType.Add }.toMutableStateList()
            },
            { list ->
                liveState = liveState.copy(dialogList = list)
            },
            false
        )
    }

    fun resetElapsed() {
        elapsedSeconds = 0L
    }

    fun addVideo() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Video,
            idleResId = R.mipmap.ic_live_code_content_video,
            title = "视频内容",
            checkTips = "选择视频"
        )
        // New items go in at index 0, so the Add entry that was seeded first stays at the end of
        // the list. getTrialState relies on this.
        dataList.add(0,add)
    }

    fun addStudio() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Studio,
            idleResId = R.mipmap.ic_live_code_content_studio,
            title = "录音内容",
            checkTips = "录制录音"
        )
        dataList.add(0,add)
    }

    fun addWord() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Word,
            idleResId = R.mipmap.ic_live_code_content_word,
            tips = "这里可以输入文本内容（500字以内）"
        )
        dataList.add(0,add)
    }

    fun addPicture() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Picture,
            idleResId = R.mipmap.ic_live_code_content_picture,
            title = "图片内容",
            checkTips = "选择图片"
        )
        dataList.add(0,add)
    }

    fun addFile() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.File,
            idleResId = R.mipmap.ic_live_code_content_file,
            title = "文档文件",
            checkTips = "选择文件"
        )
        dataList.add(0,add)
    }

    fun addLink() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Link,
            idleResId = R.mipmap.ic_live_code_content_link,
            title = "链接内容",
            checkTips = "选择链接"
        )
        dataList.add(0,add)
    }

    fun addLocation() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Location,
            idleResId = R.mipmap.ic_live_code_content_location,
            title = "地理位置",
            checkTips = "选择位置"
        )
        dataList.add(0,add)
    }

    fun addContact() {

        val add = LiveCodeContentBean(
            key = System.currentTimeMillis(),
            type = ContentType.Contact,
            idleResId = R.mipmap.ic_live_code_content_contact,
            title = "联系方式",
            checkTips = "输入号码"
        )
        dataList.add(0,add)
    }

    private val api by lazy { MineRepository.getInstance() }

    private val _submitResult = MutableStateFlow<Result>(Result.Empty)
    val submitResult = _submitResult.asStateFlow()

    private val _downloadResult = MutableStateFlow<DownloadResult>(DownloadResult.Idle)
    val downloadResult = _downloadResult.asStateFlow()

    fun addText(key: Long, content: String) {
        request(
            block = {
                api.addTextContent(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "content" to content
                        )
                    )
                )
            },
            onSuccess = { result ->
                val index = dataList.indexOfFirst { it.key == key }
                if (index != -1) {
                    val item = dataList[index]
                    dataList[index] = item.copy(id = result.id)
                }
            },
            onError = { }
        )
    }

    fun addImage(key: Long, content: String) {
        request(
            block = {
                api.addImageContent(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "content" to content
                        )
                    )
                )
            },
            onSuccess = { result ->
                val index = dataList.indexOfFirst { it.key == key }
                if (index != -1) {
                    val item = dataList[index]
                    dataList[index] = item.copy(id = result.id)
                }
            },
            onError = { }
        )
    }

    // 为 true 时上传不带本地文件名
    fun uploadFile(context: Context, uri: Uri, ignoreName: Boolean = false) {

        // When ignoreName is set, or no display name can be read, the upload carries an empty file
        // name.
        val localName = if (ignoreName) "" else FileUtils.getDisplayName(context, uri) ?: ""

        if (AppConfig.isOssEnabled) {
            // OSS 直传
            val ossObjectKey = "${FileUtils.getMediaType(context, uri)}/${DateFormatter.formatTodayDigits()}/upload_${System.currentTimeMillis()}.${
                FileUtils.getFileExtension(FileUtils.getDisplayName(context, uri)!!)
            }"
            val filePath = FileUtils.copyUriToCache(context, uri)!!.absolutePath
            OssUploader.upload(
                context,
                ossObjectKey,
                filePath,
                object : UploadCallback {
                    override fun onSuccess(url: String) {
                        // A finished OSS upload is only reported as Success after the file record
                        // has been stored on the server through uploadFileRecord.
                        uploadFileRecord(url, localName)
                    }

                    override fun onError(error: String) {
                        _submitResult.value = Result.Error(error)
                    }

                    override fun onProgress(currentSize: Long, totalSize: Long) {
                        // Every progress callback sets the state back to Loading. Progress numbers
                        // are not exposed.
                        viewModelScope.launch {
                            _submitResult.value = Result.Loading
                        }

                    }
                }
            )
        } else {
            // 服务器上传
            request(
                block = {
                    _submitResult.value = Result.Loading

                    val hashMap = hashMapOf<String, Any>(

                    )

                    val file = FileUtils.copyUriToCache(context, uri, fileName = localName)
                    val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"

                    api.uploadFile(RequestParamsUtils.addUserParams(hashMap), file!!, mimeType, )
                },
                onSuccess = { result ->
                    _submitResult.value = Result.Success(result.url, filename = localName)
                },
                onError = { error ->
                    _submitResult.value = Result.Error(error.errMsg.toString())
                },
                showLoading = true,
                showError = false
            )
        }
    }

    fun uploadMultipleImage(context: Context, uris: List<Uri>) {
        request(
            block = {
                _submitResult.value = Result.Loading
                val hashMap = hashMapOf<String, Any>(

                )
                val paths = ArrayList<String>()
                for (uri in uris) {
                    // URIs that cannot be copied to the cache are skipped. The request still goes
                    // out with the remaining paths, and with an empty list if none could be
                    // copied.
                    val file = FileUtils.copyUriToCache(context, uri)
                    if (file != null) {
                        paths.add(file.absolutePath)
                    }
                }
                api.uploadMultipleImages(
                    RequestParamsUtils.addUserParams(hashMap),
                    paths,
                )
            },
            onSuccess = { result ->
                _submitResult.value = Result.SuccessMultipleImage(result.url)
            },
            onError = { error ->
                _submitResult.value = Result.Error(error.errMsg.toString())
            },
            showLoading = true,
            showError = false
        )
    }

    fun uploadPicture(context:Context,uri: Uri){

        request(
            block = {
                _submitResult.value = Result.Loading
                val hashMap = hashMapOf<String, Any>(

                )
                val file = FileUtils.copyUriToCache(context, uri)
                api.uploadPicture(
                    RequestParamsUtils.addUserParams(hashMap),
                    file!!
                )
            },
            onSuccess = { result ->
                _submitResult.value = Result.Success(result.url, filename = "")
            },
            onError = { error ->
                _submitResult.value = Result.Error(error.errMsg.toString())
            },
            showLoading = true,
            showError = false
        )
    }

    private fun uploadFileRecord(url: String, fileName: String) {
        request(
            block = {
                api.addFileRecord(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "url" to url,
                            "filename" to fileName
                        )
                    )
                )
            },
            onSuccess = {
                _submitResult.value = Result.Success(url, filename = fileName)
            },
            onError = { error ->
                _submitResult.value = Result.Error(error.errMsg.toString())
            },
            showLoading = true,
            showError = false
        )
    }

    private fun addHistory(content: String, lid: String = "", type: Int) {
        request(
            block = {
                api.addHistory(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "lid" to lid,
                            "content" to content,
                            "livetype" to type,
                        )
                    ),
                    )
            },
            onSuccess = { },
            onError = { }
        )
    }



    fun uploadSingleCode(liveType:Int,expiry:String,content:String){
        request(
            block = {
                _downloadResult.value = DownloadResult.Loading
                api.submitSingleCode(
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
            onSuccess = { result ->

                _downloadResult.value = DownloadResult.Success(result.urlString, result.lid)

            },
            onError = { error ->
                _downloadResult.value = DownloadResult.Error(error.errMsg.toString())
            },
            showLoading = true
        )
    }

    fun resetUploadState() {
        // This returns the download state to Idle so that an old Success or Error is not shown
        // again.
        _downloadResult.value = DownloadResult.Idle
    }
    fun submitEditLiveCode(title:String,expiry:Int,isAuto:Boolean = false,autoSec:Int = 4,codeId:Int){

        val dataArray = splicedData()
        // With no fillable content, the action stops before any upload or request and shows a
        // toast.
        if(dataArray.isEmpty()){

            viewModelScope.launch {

                _event.emit(PreviewEvent.ShowToast("请至少填充一个内容~"))
            }
            return
        }
        viewModelScope.launch {

            // coroutineScope waits for every child started inside dataArrayUpload before the ids
            // are joined. Null ids are dropped, and the rest are sent comma-separated, for example
            // "12,15".
            val ids = coroutineScope {
                dataArrayUpload(dataArray, isAuto, autoSec)
            }.filterNotNull().joinToString(",")
            request(
                block = {
                    editLiveCodeRequest(codeId = codeId,jsLang = ids, background = title, expiry = expiry)
                },
                onSuccess = {
                    viewModelScope.launch {
                        // An edit success only shows a toast. No QrCodeId event is emitted here.
                        emitToastMessage("修改成功，正在跳转预览~")
                    }
                },
                onError = { error ->
                    viewModelScope.launch {
                        emitToastMessage(error.errMsg.toString())
                    }
                }
            )
        }

    }

    fun submitLiveCode(title: String, expiry: Int, isAuto: Boolean = false, autoSec: Int = 4) {


        val dataArray = splicedData()
        if(dataArray.isEmpty()){

            viewModelScope.launch {

                _event.emit(PreviewEvent.ShowToast("请至少填充一个内容~"))
            }
            return
        }
        viewModelScope.launch {
            // All uploads have to finish first, because the submit request needs the complete id
            // string.
            val ids = coroutineScope {
                dataArrayUpload(dataArray, isAuto, autoSec)
            }.filterNotNull().joinToString(",")

            request(
                block = {
                    submitRequest(jsLang = ids, background = title, expiry = expiry)
                },
                onSuccess = {result->
                    addHistory(result.urlString, result.lid, 8)
                    viewModelScope.launch {
                        emitToastMessage("提交成功，正在跳转预览~")
                        // The UI receives the full result so it can go on to the preview.
                        _event.emit(PreviewEvent.QrCodeId(result))
                    }
                },
                onError = { error ->
                    viewModelScope.launch {
                        emitToastMessage(error.errMsg.toString())
                    }
                }
            )


        }
    }

    fun previewCodeUrl(title: String, isAuto: Boolean = false, autoSec: Int = 4) {

        val dataArray = splicedData()
        if(dataArray.isEmpty()){

            viewModelScope.launch {

                _event.emit(PreviewEvent.ShowToast("请至少填充一个内容~"))
            }
            return
        }
        viewModelScope.launch {
            // Preview makes no server submit. It only hands the title and the joined ids to the UI
            // through the event.
            val ids = coroutineScope {
                dataArrayUpload(dataArray, isAuto, autoSec)
            }.filterNotNull().joinToString(",")
            _event.emit(PreviewEvent.QrCodeUrlId(title, ids))
        }
    }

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
                dataArrayUpload(dataArray, isAuto, autoSec)
            }.filterNotNull().joinToString(",")
            _event.emit(PreviewEvent.QrCodeUrlId(title, ids))
        }
    }
    /**
     * Turns the editable items into the payload rows sent to the server, keeping dataList order.
     * Items of types not matched below, including the Add entry, produce no row. An empty result
     * is what the submit and preview actions treat as "nothing filled in".
     */
    fun splicedData():MutableList<LiveCodeSubmitBean>{

        val list = mutableListOf<LiveCodeSubmitBean>()
        dataList.forEach { item ->

            if(item.type==ContentType.Word && item.tips == "这里可以输入文本内容（500字以内）"){
                return@forEach
            }
            // The livetype codes are 1 text, 2 single picture, 3 several pictures, 4 video, 5
            // audio, 6 contact, 7 link and 8 file.
            when(item.type){
                ContentType.Word->{
                    list.add(
                        LiveCodeSubmitBean(
                            livetype = 1,
                            livecontent = item.tips,
                            id = item.id
                        )
                    )
                }
                ContentType.Picture->{
                    // For a Picture item, content holds a JSON array of image URLs. The array is
                    // flattened to a comma-separated string, so ["a","b"] is sent as "a,b".
                    val listType = object : TypeToken<List<String>>() {}.type
                    val className: List<String> = Gson().fromJson(item.content, listType)
                    val joinToString = className.joinToString(",")
                    list.add(
                        if (className.size > 1) {
                            LiveCodeSubmitBean(
                                livetype = 3,
                                livecontent = joinToString,
                                id = item.id
                            )
                        } else {
                            LiveCodeSubmitBean(
                                livetype = 2,
                                livecontent = joinToString,
                                id = item.id
                            )
                        }
                    )
                }
                ContentType.Video->{
                    list.add(
                        LiveCodeSubmitBean(
                            livetype = 4,
                            livecontent = item.videoPath,
                            id = item.id
                        )
                    )
                }
                ContentType.Studio->{
                    // For a Studio item, the payload uses studioPath rather than studioUri, which
                    // only updateStudioUriContent sets.
                    val s = item.studioPath
                    list.add(
                        LiveCodeSubmitBean(
                            livetype = 5,
                            livecontent = s,
                            id = item.id
                        )
                    )
                }
                ContentType.Contact->{
                    list.add(
                        LiveCodeSubmitBean(
                            livetype = 6,
                            livecontent = JsonUtils.toJson2(item.contactBean),
                            id = item.id
                        )
                    )
                }

                ContentType.Link->{
                    list.add(
                        LiveCodeSubmitBean(
                            livetype = 7,
                            livecontent = item.link,
                            id = item.id
                        )
                    )
                }
                ContentType.File->{
                    list.add(
                        LiveCodeSubmitBean(
                            livetype = 8,
                            livecontent = item.fileUrl,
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
    fun refreshFreeTime(context: Context){
        request(
            block = {
                api.getFreeTimes(
                    RequestParamsUtils.addUserParams(
                        hashMapOf<String, Any>(
                            "userid" to AppConfig.userInfo().userid,
                        )
                    ),
                )
            },
            onSuccess = { result ->
                FreeTimeUtils.saveFreeTime(context, result.num)
            },
            onError = { }
        )
    }

    var _timerJob:Job?=null
    private var _isTimerStopped=false

    fun getCodeVideo(key: Long):String{
        val index = dataList.indexOfFirst { it.key == key }
        if(index==-1){

            // An unknown key returns an empty path rather than throwing an error.
            return ""
        }
        return dataList[index].videoPath
    }

    /**
     * 获取图片列表
     */
    fun getImageList(key: Long): List<String> {
        val index = dataList.indexOfFirst { it.key == key }
        return if (index != -1) {
            val item = dataList[index]
            if (item.content.isNotEmpty()) {
                // content is parsed as a JSON array of strings. An empty content or an unknown key
                // yields an empty list.
                JsonUtils.fromJsonToList(item.content, String::class.java)
            } else {
                mutableListOf()
            }
        } else {
            mutableListOf()
        }
    }

    fun startStudioTimer() {
        // This does not reset elapsedSeconds, so a recording resumes counting from the current
        // value. The first tick comes one second after start.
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
        // Playback always counts from zero.
        elapsedSeconds = 0L
        _timerJob = viewModelScope.launch {
            delay(1000L) // 等待第一秒
            while (true) {
                // While the stop flag is set, the loop keeps running but stops adding seconds.
                // This lets playback pause and resume without restarting the job.
                if (!isStudioStop()) {
                    elapsedSeconds += 1
                }
                delay(1000L)
            }
        }
    }

    /** 停止计时器 */
    fun stopStudioTimer(){
        // Cancels the job and clears the reference, unlike cancelStudioTimer, which leaves the
        // cancelled job in _timerJob.
        _timerJob?.cancel()
        _timerJob = null
    }

    /** 取消计时器 */

    fun cancelStudioTimer(){
        _timerJob?.cancel()
    }

    fun markTimerStopped(){
        _isTimerStopped=true
    }

    /**
     * This clears the stop flag. It has the same effect as setTimerStopped(false).
     */
    fun addDisposable(){
        _isTimerStopped=false


    }

    fun setTimerStopped(isStop:Boolean){
        _isTimerStopped=isStop
    }
    fun isStudioStop()=_isTimerStopped

    fun getTrialState():Boolean{
        // This is true only while the final item is the Add entry. It is false for an empty list.
        return dataList.lastOrNull()?.type==ContentType.Add
    }

    fun isContentEmpty(): Boolean {
        // This checks only the content field, so items filled through other fields, such as video,
        // link, file or contact, still count as empty. An empty list also returns true.
        if(dataList.all { it.content.isEmpty() }){
            return true
        }else{
            return false
        }
    }

    fun removeContent(key: Long) {
        dataList.removeAll { it.key == key }
    }

    fun moveItem(toIndex: Int, fromIndex: Int) {
        val list = dataList
        // The item is removed first, so toIndex refers to positions after the removal. For
        // example, moving from 0 to 2 in [a,b,c,d] gives [b,c,a,d].
        list.add(toIndex, list.removeAt(fromIndex))
        dataList = list
    }

    /**
     * 删除内容项
     */
    fun removeContentItem(key: Long, index: Int) {
        // Deletes one image from an item's JSON image list. Nothing happens if the key is missing,
        // the content is empty or the index is out of range.
        val itemIndex = dataList.indexOfFirst { it.key == key }
        if (itemIndex == -1) return

        val contents = dataList[itemIndex]
        if (contents.content.isEmpty()) return

        val list = JsonUtils.fromJsonToList(contents.content, String::class.java).toMutableList()
        if (index !in list.indices) return

        list.removeAt(index)

        // The shortened list is written back as JSON, so splicedData and getImageList see the new
        // array.
        dataList[itemIndex] = contents.copy(
            content = JsonUtils.toJson2(list)
        )
    }

    fun updateVideoContent(key: Long, url: String, tips: String, checkTips: String){

        val h = dataList.indexOfFirst { it.key == key }
        if (h != -1) {

            val contents = dataList[h]

            dataList[h] = contents.copy(
                tips = tips,
                checkTips = checkTips,
                videoPath = url
            )
        }
    }

    fun updateTextContent(key: Long, content:String,tips:String, checkTips: String) {
        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips = tips,
                checkTips = checkTips,
                content = content
            )
        }
    }

    fun getContentTips(key: Long):String{
        val index = dataList.indexOfFirst { it.key == key }

        return if(index!=-1){

            dataList[index].tips
        }else{
            ""

        }
    }

    fun getContentId(key: Long):Int{
        val index = dataList.indexOfFirst { it.key == key }

        return if(index!=-1){

            // Returns -1 when the key is not found. Otherwise it returns the server id that was
            // set after addText or addImage succeeded.
            dataList[index].id
        }else{
            -1

        }
    }

    fun updateUriContent(key: Long, uri: String, tips: String, checkTips: String) {

        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips=tips,
                checkTips = checkTips,
                uriPath = uri
            )
        }
    }

    fun updateStudioUriContent(key: Long, uri: String, tips: String, checkTips: String) {

        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips = tips,
                checkTips = checkTips,
                studioUri = uri
            )
        }
    }

    fun updateWordContent(key: Long, url: String, tips: String, checkTips: String) {
        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            // This writes the URL into studioPath, the same field that splicedData sends for
            // Studio items. The Word branch reads tips instead.
            dataList[index] = item.copy(
                tips=tips,
                checkTips = checkTips,
                studioPath = url
            )
        }
    }

    fun updateFileContent(key: Long, url: String, fileName: String, checkTips: String = "查看/修改") {

        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips = fileName,
                checkTips = checkTips,
                fileUrl = url
            )
        }
    }

    fun updateLinkContent(key: Long, link: String, checkTips: String = "查看/修改") {

        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips = link,
                checkTips = checkTips,
                link = link
            )
        }
    }

    fun updateLiveContent(key: Long, data: LiveCodeContactBean, checkTips: String = "查看/修改") {

        val index = dataList.indexOfFirst { it.key == key }
        if (index != -1) {
            val item = dataList[index]
            dataList[index] = item.copy(
                tips = data.title,
                checkTips = checkTips,
                contactBean = data
            )
        }
    }

    fun updateContent(contentBean: LiveCodeContentBean) {
        // Like the add helpers, this prepends, which keeps the Add entry last.
        dataList.add(0, contentBean)

    }

}
