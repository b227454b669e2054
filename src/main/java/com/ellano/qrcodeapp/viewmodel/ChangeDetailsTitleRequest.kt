/*
 * Builds and sends the rename request for one record: id and title go into a map, user parameters
 * are added, then the view model's api sends it.
 */
package com.ellano.qrcodeapp.viewmodel

import model.CollectBean as Collect
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

/**
 * 更该二维码/条形码标题请求
 */
class ChangeDetailsTitleRequest(
    private val id: Int,
    private val title: String,
    private val viewModel: HistoryViewModel
){

    suspend fun request(): ApiResult<Collect> {
        val map = hashMapOf<String, Any>()
        map["id"] = id
        map["title"] = title

        // The ApiResult is returned unchanged, so the caller handles both success and failure, for
        // example with the title or error emitters.
        return viewModel.api.updateQrMakeRemark(
            RequestParamsUtils.addUserParams(map)
        )
    }

}
