/*
 * Fetches one page of barcode record groups from the API, returning the ApiResult to the caller
 * unhandled.
 */
package com.ellano.qrcodeapp.viewmodel

import app.model.BarCodeRecordGroupBean
import app.paging.BaseListResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

internal suspend fun HistoryViewModel.fetchRecordPage(
    page: Int
): ApiResult<BaseListResult<BarCodeRecordGroupBean>> {
    val parms = HashMap<String, Any>()
    parms["page"] = page
    // Every request uses a page size of 20.
    parms["limit"] = 20
    return api.getBarMakeList(RequestParamsUtils.addUserParams(parms))
}
