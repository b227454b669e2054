package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import app.model.TemplateBean
import app.paging.BaseListResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils

/**
 * 获取分页数据：封装底层请求。
 */
internal class PageDataFetcher(
    private val page: Int,
    private val viewModel: TemplateViewModel,
    private val current: Int,
) {
    suspend fun execute(): ApiResult<BaseListResult<TemplateBean>> {
        // The page size is fixed at 20 and the classify value comes from mapTabIndex(current), so the
        // tab index picks the category.
        val params = RequestParamsUtils.addUserParams(
            hashMapOf<String, Any>(
                "page" to page,
                "limit" to 20,
                "classify" to viewModel.mapTabIndex(current),
            )
        )
        return viewModel.api.getQrTplList(params)
    }
}
