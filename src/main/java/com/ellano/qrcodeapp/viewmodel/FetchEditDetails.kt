/*
 * Requests live-code info for the given lid and returns the API's ApiResult unhandled, whose items
 * emitEditItems can then publish.
 */
package com.ellano.qrcodeapp.viewmodel

import app.model.EditLiveCodeBean
import app.paging.BaseListTitleResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

internal suspend fun HistoryViewModel.fetchEditDetails(lid: Int): ApiResult<BaseListTitleResult<EditLiveCodeBean>> {
    val parms = HashMap<String, Any>()
    parms["lid"] = lid
    return api.getLivecodeInfo(RequestParamsUtils.addUserParams(parms))
}
