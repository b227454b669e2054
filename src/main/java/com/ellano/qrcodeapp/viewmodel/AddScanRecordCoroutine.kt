/*
 * Sends scanned text to the server as a scan record, with the user parameters added to the
 * request.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils

internal suspend fun addScanRecordCoroutine(
    content: String,
    model: MineViewModel
): ApiResult<Any> {
    val params = HashMap<String, Any>()
    params["text"] = content
    return model.api.addScanRecord(RequestParamsUtils.addUserParams(params))
}
