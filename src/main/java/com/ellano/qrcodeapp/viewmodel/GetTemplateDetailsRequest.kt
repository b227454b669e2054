/*
 * Fetches one template's details: the id goes as tid through addUserParams to the view model's
 * getQrTplDetail call, and its ApiResult returns for the caller to handle.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import app.model.TemplateBean
import com.ellano.qrcodeapp.utils.RequestParamsUtils

/**
 * 获取模板详情请求。
 */
internal class GetTemplateDetailsRequest(
    private val id: Int,
    private val viewModel: TemplateViewModel,
) {
    suspend fun execute(): ApiResult<TemplateBean> {
        val params = RequestParamsUtils.addUserParams(hashMapOf<String, Any>("tid" to id))
        return viewModel.api.getQrTplDetail(params)
    }
}
