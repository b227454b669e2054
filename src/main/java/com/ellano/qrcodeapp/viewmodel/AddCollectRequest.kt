/*
 * Builds the add-to-collection call: the template id goes as tid and the stored user id as userid,
 * passes through addUserParams, and goes to the view model's api; the ApiResult returns unhandled
 * for the caller to branch on.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import config.AppConfig
import model.CollectBean as Collect
import com.ellano.qrcodeapp.utils.RequestParamsUtils

/**
 * 添加收藏请求。
 */
internal class AddCollectRequest(
    private val id: Int,
    private val viewModel: TemplateViewModel,
) {
    suspend fun execute(): ApiResult<Collect> {
        val params = RequestParamsUtils.addUserParams(
            hashMapOf<String, Any>(
                "tid" to id,
                "userid" to AppConfig.userInfo().userid,
            )
        )
        return viewModel.api.addCollect(params)
    }
}
