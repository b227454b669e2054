package com.ellano.qrcodeapp.viewmodel

import app.model.Collect
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

internal suspend fun HistoryViewModel.updateLiveCodeExpiry(
    lid: Int,
    time: String
): ApiResult<Collect> {
    val parms = HashMap<String, Any>()
    parms["lid"] = lid
    // The expiry date is sent as the caller's string unchanged; no format is checked here.
    parms["expires_date"] = time
    return mineRepository.updateLiveCodeExpiry(RequestParamsUtils.requestUtilsInstance.addUserParams(parms))
}
