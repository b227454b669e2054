package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PreviewEvent
import app.model.LiveCodeContactBean
import app.model.LiveCodeSubmitBean
import app.model.LiveCodeSuccessBean
import com.google.gson.reflect.TypeToken
import network.ApiError
import network.ApiResult
import com.ellano.qrcodeapp.utils.JsonUtils
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class LiveCodeViewModel() {

    class StringListTypeToken : TypeToken<List<String>>()

    private suspend fun EditLiveCodeUpload(
        codeId: Int,
        idString: String,
        title: String,
        expiry: Int,
    ): ApiResult<LiveCodeSuccessBean>? {
        val params = hashMapOf<String, Any>(
            "lid" to codeId,
            "ids" to idString,
            "title" to title,
            "expiry" to expiry
        )
        return api.editLiveCode(RequestParamsUtils.addUserParams(params))
    }

    private suspend fun EditLiveCodeSuccessEmitter() {
        // An edit reports success with an empty string, unlike a submit, which passes the result's
        // urlString.
        eventFlow.emit(PreviewEvent.Success(""))
    }

    private suspend fun EditLiveCodeErrorEmitter(item: ApiError) {
        eventFlow.emit(PreviewEvent.ShowToast(item.errMsg.toString()))
    }

    /**
     * 上传单个活码的某项，返回主键 ID，失败返回 null
     */
    private suspend fun SubmitLiveCodeItemAsync(
        item: LiveCodeSubmitBean,
        isAuto: Boolean,
        autoSec: Int,
    ): Int? {
        val params = mutableMapOf<String, Any>(
            "id" to item.id,
            "type" to item.type,
        )

        // Types not listed here send only id and type, with no content field.
        when (item.type) {
            1, 2, 4, 5, 7, 8 -> {
                params["content"] = item.content
            }

            // Only type 3 carries the auto and interval settings; isAuto is sent as 1 or 0.
            3 -> {
                params["imgs"] = item.content
                params["is_auto"] = if (isAuto) 1 else 0
                params["interval_time"] = autoSec
            }

            6 -> {
                // Type 6 stores its contact fields as JSON in content and sends them as separate
                // lx_ parameters.
                val contactItem  = JsonUtils.fromJson(item.content, LiveCodeContactBean::class.java)
                params["lx_title"] = contactItem.title
                params["lx_mobile"] = contactItem.mobile
                params["lx_email"] = contactItem.email
                params["lx_remark"] = contactItem.remark
            }
        }

        // Any exception from either call, including a missing data field, yields null for this
        // item instead of failing the whole batch.
        return try {
            // An id of -1 marks an item not yet on the server, so it goes to the add endpoint; any
            // other id edits that existing item.
            val result = if (item.id == -1) {
                api.addLiveCodeItem(RequestParamsUtils.addUserParams(params as HashMap<String, Any>))
            } else {
                api.editLiveCodeItem(RequestParamsUtils.addUserParams(params as HashMap<String, Any>))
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
        // All items are submitted concurrently, and awaitAll keeps the results in the same order
        // as dataArray, so index i of the result belongs to item i.
        dataArray.map { k ->
            async {
                SubmitLiveCodeItemAsync(k, isAuto, autoSec)
            }
        }.awaitAll()
    }

    private suspend fun SubmitLiveCodeRequest(
        idString: String,
        title: String,
        expiry: Int,
    ): ApiResult<LiveCodeSuccessBean>? {
        val params = hashMapOf<String, Any>(
            "ids" to idString,
            "title" to title,
            "expiry" to expiry,
        )
        return api.submitLiveCode(RequestParamsUtils.addUserParams(params))
    }

    private suspend fun SubmitLiveCodeSuccessEmitter(item: LiveCodeSuccessBean) {
        eventFlow.emit(PreviewEvent.Success(item.urlString))
    }

    private suspend fun SubmitLiveCodeErrorEmitter(item: ApiError) {
        eventFlow.emit(PreviewEvent.ShowToast(item.errMsg.toString()))
    }


}
