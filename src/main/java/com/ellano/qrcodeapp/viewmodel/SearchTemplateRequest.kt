/*
 * Builds keyword search parameters with a page number and a fixed limit, then sends them through
 * the view model's api.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import app.model.TemplateBean
import app.paging.BaseListResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils

/**
 * 搜索模板请求：构造参数并发起请求。
 */
internal class SearchTemplateRequest(
    private val keyword: String,
    private val page: Int,
    private val viewModel: TemplateViewModel,
) {
    suspend fun execute(): ApiResult<BaseListResult<TemplateBean>> {
        // The limit of 20 matches the page size used by the tab list fetch, so search results and
        // tab lists page alike.
        val params = RequestParamsUtils.addUserParams(
            hashMapOf<String, Any>(
                "keyword" to keyword,
                "page" to page,
                "limit" to 20,
            )
        )
        return viewModel.api.searchQrTemplate(params)
    }
}
