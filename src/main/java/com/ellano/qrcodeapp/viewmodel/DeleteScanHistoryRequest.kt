/*
 * Puts the ids string under the id_sting key, adds user params through RequestParamsUtils, and
 * returns the ApiResult from api.deleteQrScanBatch.
 */
package com.ellano.qrcodeapp.viewmodel

import model.CollectBean as Collect
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

internal suspend fun HistoryViewModel.request(ids: String): ApiResult<Collect> {
    val params = HashMap<String, Any>()
    params["id_sting"] = ids
    return api.deleteQrScanBatch(RequestParamsUtils.addUserParams(params))
}
