/*
 * Sends a batch delete for several records through the view model's api, with the ids passed as a
 * single string and user parameters added.
 */
package com.ellano.qrcodeapp.viewmodel

import model.CollectBean as Collect
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

/**
 * 删除二维码/条形形工具
 */
class DeleteBarCodeRecordRequest(
    private val ids: String,
    private val viewModel: HistoryViewModel
){

    suspend fun request(): ApiResult<Collect> {
        val map = hashMapOf<String, Any>()
        // The ids string goes to the id_sting key exactly as given, without being split or checked
        // here.
        map["id_sting"] = ids

        return viewModel.api.deleteBarRdBatch(
            RequestParamsUtils.addUserParams(map)
        )
    }


}
