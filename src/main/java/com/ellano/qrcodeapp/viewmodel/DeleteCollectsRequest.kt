/*
 * Sends the batch delete: the id string goes as given, under the key id_sting, through
 * addUserParams to the view model's api; the caller handles the returned ApiResult.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import model.CollectBean as Collect
import com.ellano.qrcodeapp.utils.RequestParamsUtils

/**
 * 批量删除收藏请求：ids 以逗号分隔，放在 "id_sting" 中发送。
 */
internal class DeleteCollectsRequest(
    private val ids: String,
    private val viewModel: TemplateViewModel,
) {
    suspend fun execute(): ApiResult<Collect> {
        val params = RequestParamsUtils.addUserParams(hashMapOf<String, Any>("id_sting" to ids))
        return viewModel.api.deleteCollectBatch(params)
    }
}
