/*
 * Requests page number page of the template list with 20 items per page and classify set to 1,
 * passes the map through RequestParamsUtils.addUserParams first, and returns the repository's
 * ApiResult unchanged.
 */
package com.ellano.qrcodeapp.viewmodel

import com.ellano.qrcodeapp.api.MineRepository
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import app.model.TemplateBean
import network.ApiResult
import app.paging.BaseListResult

suspend fun BeautifyViewModel.loadHotTemplate(page: Int): ApiResult<BaseListResult<TemplateBean>> {
    val params = hashMapOf<String, Any>()
    params["page"] = page
    params["limit"] = 20
    params["classify"] = 1
    val apiService: MineRepository = this.apiService
    return apiService.getQrTplList(RequestParamsUtils.addUserParams(params))
}
