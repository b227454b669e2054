/*
 * Builds a parameter map holding the record id, adds user params through RequestParamsUtils, and
 * returns the ApiResult that api.getBarDetail gives for a BarCodeRecordGroupBean.
 */
package com.ellano.qrcodeapp.viewmodel

import app.model.BarCodeRecordGroupBean
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

internal suspend fun HistoryViewModel.detailsRequest(id: Int): ApiResult<BarCodeRecordGroupBean> {
    val params = HashMap<String, Any>()
    params["id"] = id
    return api.getBarDetail(RequestParamsUtils.addUserParams(params))
}
