/*
 * Sends one content item as an add or edit request and returns the id from the response, or null
 * if the request block throws. The id and type fields are always sent, and further fields depend
 * on the numeric type.
 */
package com.ellano.qrcodeapp.viewmodel

import com.ellano.qrcodeapp.utils.JsonUtils
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import app.model.LiveCodeAddContentBean
import app.model.LiveCodeContactBean
import app.model.LiveCodeSubmitBean

suspend fun LiveCodeViewModel.previewItemUpload(
    item: LiveCodeSubmitBean,
    isAutoSwitch: Boolean,
    intervalTime: Int
): Int? {

    /**
     * ① 通用字段
     */
    val params = mutableMapOf<String, Any?>(
        "id" to item.id,
        "type" to item.type
    )


    when (item.type) {
        // 图片
        3 -> {
            params["imgs"] = item.content
            // The flag is sent as 1 or 0, so isAutoSwitch true with intervalTime 5 adds is_auto=1
            // and interval_time=5.
            params["is_auto"] = if (isAutoSwitch) 1 else 0
            params["interval_time"] = intervalTime
        }
        // ② type=6 联系方式
        6 -> {
            val contact = JsonUtils.fromJson(item.content, LiveCodeContactBean::class.java)
            params["lx_title"] = contact.title
            params["lx_mobile"] = contact.mobile
            params["lx_email"] = contact.email
            params["lx_remark"] = contact.remark
        }

        // ③ 其它内容类型（content）
        1, 2, 4, 5, 7, 8 -> {
            params["content"] = item.content
        }

        // ④ 未知类型不附带内容
        else -> {
        }
    }

    /**
     * ③ 上传接口（新增 / 修改）
     */
    return try {
        // mutableMapOf yields a LinkedHashMap, which is a HashMap subclass on the JVM, so this
        // cast succeeds even though the value types are not checked.
        @Suppress("UNCHECKED_CAST")
        val requestParams = RequestParamsUtils.addUserParams(params as HashMap<String, Any>)
        // An id of -1 means the content is not yet stored, so it is added, and any other id edits
        // existing material.
        val baseResult = if (item.id == -1) {
            // 新增内容
            api.addMaterial(requestParams)
        } else {
            // 修改内容
            api.editMaterial(requestParams)
        }
        (baseResult.data as LiveCodeAddContentBean).id
    } catch (e: Exception) {
        // Any exception, including response data that is not a LiveCodeAddContentBean, turns into
        // null, and previewEdit leaves null ids out of the preview link.
        null
    }
}
