/*
 * Fetches one page of the scan history from the view model's api, keyed by lastId, with user
 * parameters added to the request.
 */
package com.ellano.qrcodeapp.viewmodel

import app.model.ScanHistoryBean
import app.paging.BaseListResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

/**
 * 扫描记录列表加载器
 */
class ScanHistoryListLoader(
    private val lastId: Int,
    private val viewModel: HistoryViewModel
) {
    suspend fun load(): ApiResult<BaseListResult<ScanHistoryBean>> {
        val params = hashMapOf<String, Any>()
        params["lastid"] = lastId
        // The page size is fixed at 20, the same as for the generated-code history.
        params["limit"] = 20
        return viewModel.api.getQrScanList(
            RequestParamsUtils.addUserParams(params)
        )
    }

}
