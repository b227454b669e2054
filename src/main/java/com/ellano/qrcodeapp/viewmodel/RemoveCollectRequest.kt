/*
 * Sends a delete-collect request for one template id with the current user id and returns the API
 * result unchanged to the caller.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import config.AppConfig
import model.CollectBean as Collect
import com.ellano.qrcodeapp.utils.RequestParamsUtils

/**
 * 删除收藏请求。
 */
internal class RemoveCollectRequest(
    private val id: Int,
    private val viewModel: TemplateViewModel,
) {
    /**
     * userid is read from AppConfig each time this runs, not when the object is built.
     */
    suspend fun execute(): ApiResult<Collect> {
        val params = RequestParamsUtils.addUserParams(
            hashMapOf<String, Any>(
                "tid" to id,
                "userid" to AppConfig.userInfo().userid,
            )
        )
        return viewModel.api.deleteCollect(params)
    }
}
