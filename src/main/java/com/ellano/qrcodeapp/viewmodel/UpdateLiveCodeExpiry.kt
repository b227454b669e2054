/*
 * Sends the lid and an expiry string, passed unvalidated under the expires_date key, and returns
 * the API's ApiResult.
 */
package com.ellano.qrcodeapp.viewmodel

import model.CollectBean as Collect
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

internal suspend fun HistoryViewModel.updateLiveCodeExpiry(
    lid: Int,
    time: String
): ApiResult<Collect> {
    val parms = HashMap<String, Any>()
    parms["lid"] = lid
    parms["expires_date"] = time
    return api.getQrMakeExpiresTime(RequestParamsUtils.addUserParams(parms))
}
