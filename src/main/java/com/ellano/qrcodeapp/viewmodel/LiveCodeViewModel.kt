package com.ellano.qrcodeapp.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiResult
import app.barcode.event.PreviewEvent
import app.model.LiveCodeAddContentBean
import app.model.LiveCodeContactBean
import app.model.LiveCodeContentBean
import app.model.LiveCodeSubmitBean
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.ui.screens.live.ContentType
import com.ellano.qrcodeapp.utils.JsonUtils
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.net.URLEncoder

class LiveCodeViewModel () : ViewModel() {
    private val codePreviewFlow = MutableSharedFlow<PreviewEvent>()
    private val api get() = MineRepository.getInstance()

    /*
      添加生码制作记录
     */
    suspend fun addLiveCodeMakeHistory(
        codeType:Int,
        lid:String,
        content: String
    ):ApiResult<Any>{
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
        return api.addLiveCodeMakeHistory(newMap)
    }

    suspend fun addSingleImage2LiveCode(url: String):ApiResult<LiveCodeAddContentBean>{
        val map = HashMap<String,Any>().apply {
            put("type", 2)
            put("imgs", url)
        }
        val newMap = RequestParamsUtils.addUserParams(map)
        return api.addLiveCodeContent(newMap)
    }

    suspend fun addText2LiveCode(content: String):ApiResult<LiveCodeAddContentBean>{
        val map = HashMap<String,Any>().apply {
            put("type", 1)
            put("content", content)
        }
        val newMap = RequestParamsUtils.addUserParams(map)
        return api.addLiveCodeContent(newMap)
    }

    suspend fun getCodePreviewUrl(
        title: String,
        dataArray: List<LiveCodeSubmitBean>,
        isAuto:Boolean,
        autoSec:Int,
    ){
        // 使用 coroutineScope 来处理并发请求
        val ids = coroutineScope {
            // Sends one add-content request per item, all running at once. awaitAll returns the
            // ids in the same order as dataArray, not in the order the requests finish.
            dataArray.map { data ->
                async {
                    val map = mutableMapOf<String, Any?>("type" to data.type).apply {
                        // Any type not listed here sends only "type", with no content fields.
                        when (data.type) {
                            1, 2, 4, 5, 7,8-> {
                                put("content", data.content)
                            }
                            // For type 3, data.content goes under "imgs", along with the auto-play
                            // flag as 1/0 and the interval in seconds.
                            3 -> {
                                put("imgs", data.content)  // 构建接口请求的body
                                put("is_auto",if(isAuto) 1 else 0)
                                put("interval_time",autoSec)
                            }
                            // For type 6, content is a JSON contact object, which is split into
                            // separate lx_ fields.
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

                    // A failed request yields null instead of throwing, so one bad item does not
                    // cancel the other requests in this scope.
                    try {
                        val newMap = RequestParamsUtils.addUserParams(map as HashMap<String, Any>)
                        api.addLiveCodeContent(newMap).data.id
                    } catch (e: Exception) {
                        null
                    }
                }
            }.awaitAll()
        }

        // Failed items were turned into null and are dropped here, so the preview lists only the
        // items that were saved. For example, ids [12, null, 15] give "ids=12,15". The title is
        // URL-encoded so spaces or '&' cannot break the query string.
        val previewUrl = "https://api.livecode.example/?s=V5.LivecodeNew.Preview&ids=${ids.filterNotNull().joinToString(",")}&title=${URLEncoder.encode(title, "UTF-8")}"
        // The emit runs in viewModelScope, so this function does not wait for collectors. A
        // MutableSharedFlow with no replay drops the event if nothing is collecting.
        viewModelScope.launch {
            codePreviewFlow.emit(PreviewEvent.PreviewUrl(previewUrl))
        }
    }

    /**
     * Builds a new list on each call, so changes made by a caller do not carry over to the next
     * call.
     */
    suspend fun loadLiveCodeCustomDialogList(): SnapshotStateList<LiveCodeContentBean> {
        // 控制码数据列表
        val contentItemList = SnapshotStateList<LiveCodeContentBean>().apply {
            apply {
                // 初始控制码列表项
                add(LiveCodeContentBean(0, 1L, ContentType.Word, R.mipmap.ic_live_code_content_word, "文字",null,null,null,null,null,null,null,null,null))

                add(LiveCodeContentBean(0, 2L, ContentType.Picture, R.mipmap.ic_live_code_content_picture, "图片",null,null,null,null,null,null,null,null,null))

                add(LiveCodeContentBean(0, 3L, ContentType.Video, R.mipmap.ic_live_code_content_video, "视频",null,null,null,null,null,null,null,null,null))

                add(LiveCodeContentBean(0, 4L, ContentType.Studio, R.mipmap.ic_live_code_content_studio, "录音",null,null,null,null,null,null,null,null,null))

                add(LiveCodeContentBean(0, 5L, ContentType.Contact, R.mipmap.ic_live_code_content_contact, "联系方式",null,null,null,null,null,null,null,null,null))

                add(LiveCodeContentBean(0, 7L, ContentType.Link, R.mipmap.ic_live_code_content_link, "链接",null,null,null,null,null,null,null,null,null))

                add(LiveCodeContentBean(0, 8L, ContentType.File, R.mipmap.ic_live_code_content_file, "文件",null,null,null,null,null,null,null,null,null))
            }
        }

        return contentItemList
    }

}
