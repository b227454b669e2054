/*
 * Sends an id and a new title to the API's update call and returns its ApiResult without handling
 * success or failure.
 */
package com.ellano.qrcodeapp.viewmodel

import model.CollectBean as Collect
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

internal suspend fun HistoryViewModel.changeBarCodeTitle(
    id: Int, content: String
): ApiResult<Collect> {
    val parms = HashMap<String, Any>()
    parms["id"] = id
    parms["title"] = content
    return api.updateBarMakeRemark(RequestParamsUtils.addUserParams(parms))
}
