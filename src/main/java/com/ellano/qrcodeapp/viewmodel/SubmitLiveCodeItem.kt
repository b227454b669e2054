/*
 * Builds a request map for one live code item from its type, sends it through api.addMaterial, and
 * returns the new material id, or null if the request or result cast throws. Plain types send
 * content as is. Type 6 parses the content JSON into separate contact fields. Type 3 also sends
 * the auto-play flag and interval.
 */
package com.ellano.qrcodeapp.viewmodel

import app.model.LiveCodeAddContentBean
import app.model.LiveCodeContactBean
import app.model.LiveCodeSubmitBean
import com.ellano.qrcodeapp.app.MyApplication
import com.ellano.qrcodeapp.utils.DeviceIdUtil
import com.ellano.qrcodeapp.utils.JsonUtils
import com.ellano.qrcodeapp.utils.RequestParamsUtils

/**
 * 上传单个活码项的辅助函数
 */
internal suspend fun LiveCodeViewModel.submitLiveCodeItem(
    item: LiveCodeSubmitBean,
    isAuto: Boolean,
    autoSec: Int
): Int? {
    val requestMap = mutableMapOf<String, Any?>(
        "unique_id" to DeviceIdUtil.getDeviceId(MyApplication.requireInstance()),
        "type" to item.type,
    )

    // A type outside the listed cases, such as 9, sends only unique_id and type.
    when (item.type) {
        1, 2, 4, 5, 7, 8 -> {
            requestMap["content"] = item.content
        }
        6 -> { // 名片
            JsonUtils.fromJson<LiveCodeContactBean>(
                item.content,
                LiveCodeContactBean::class.java
            ).let {
                requestMap["lx_title"] = it.title
                requestMap["lx_mobile"] = it.mobile
                requestMap["lx_email"] = it.email
                requestMap["lx_remark"] = it.remark
            }
        }
        3 -> { // 图片轮播
            requestMap["imgs"] = item.content
            requestMap["is_auto"] = if (isAuto) 1 else 0
            requestMap["interval_time"] = autoSec
        }
    }

    // Catching here keeps one failed item from cancelling its sibling uploads in
    // submitAllLiveCodes; it yields null instead.
    return try {
        val result = api.addMaterial(RequestParamsUtils.addUserParams(requestMap as HashMap<String, Any>))
        val liveCodeAddContentBean = result.data as LiveCodeAddContentBean
        liveCodeAddContentBean.id
    } catch (e: Exception) {
        null
    }
}
