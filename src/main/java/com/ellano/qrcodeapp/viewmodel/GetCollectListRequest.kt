/*
 * Builds the cursor-paged collection query from lastId plus the user fields added by
 * addUserParams. It returns the api's paged ApiResult unhandled, leaving success and error
 * branching to the caller.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import app.model.TemplateBean
import app.paging.BaseListResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils

/**
 * 获取收藏列表请求：lastid 为上一页最后一项，每页 20 条。
 */
internal class GetCollectListRequest(
    private val lastId: Int,
    private val viewModel: TemplateViewModel,
) {
    suspend fun execute(): ApiResult<BaseListResult<TemplateBean>> {
        val params = RequestParamsUtils.addUserParams(
            hashMapOf<String, Any>(
                "lastid" to lastId,
                "limit" to 20,
            )
        )
        return viewModel.api.getCollectList(params)
    }
}
