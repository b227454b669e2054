/*
 * Fetches one page of the generated-code history from the view model's api, keyed by lastId, with
 * user parameters added to the request.
 */
package com.ellano.qrcodeapp.viewmodel

import app.model.MakeHistoryBean
import app.paging.BaseListResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

/**
 * 生成记录列表加载器
 */
class MakeHistoryListLoader(
    private val lastId: Int,
    private val viewModel: HistoryViewModel
) {
    suspend fun load(): ApiResult<BaseListResult<MakeHistoryBean>> {
        val params = hashMapOf<String, Any>()
        params["lastid"] = lastId
        // The page size is fixed at 20 and cannot be changed by callers.
        params["limit"] = 20
        return viewModel.api.getQrMakeList(
            RequestParamsUtils.addUserParams(params)
        )
    }

}
