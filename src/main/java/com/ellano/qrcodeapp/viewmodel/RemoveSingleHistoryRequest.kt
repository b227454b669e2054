/*
 * Puts the single record id under the id key, adds user params through RequestParamsUtils, and
 * returns the ApiResult from api.deleteQrRecord.
 */
package com.ellano.qrcodeapp.viewmodel

import model.CollectBean as Collect
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

internal suspend fun HistoryViewModel.removeSingleHistoryRequest(id:Int): ApiResult<Collect> {
    val params = HashMap<String, Any>()
    params["id"] = id

    return api.deleteQrRecord(RequestParamsUtils.addUserParams(params))
}
