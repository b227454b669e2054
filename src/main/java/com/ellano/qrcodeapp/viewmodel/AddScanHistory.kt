/*
 * Sends scanned text to the API as a scan record, returning the ApiResult unchanged to the caller.
 */
package com.ellano.qrcodeapp.viewmodel

import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

internal suspend fun HistoryViewModel.addScanHistoryRequest(result: String): ApiResult<Any> {
    val parms = HashMap<String, Any>()
    parms["text"] = result
    return api.addScanRecord(RequestParamsUtils.addUserParams(parms))
}
