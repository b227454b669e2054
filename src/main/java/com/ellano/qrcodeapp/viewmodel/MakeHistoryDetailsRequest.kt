/*
 * Fetches the details for one history entry by id and returns the API result to the caller
 * unhandled.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import app.model.MakeHistoryBean

class MakeHistoryDetailsRequest(private val id: Int, private val viewModel: HistoryViewModel) {
    suspend fun execute(): ApiResult<MakeHistoryBean> {
        val params = HashMap<String, Any>()
        // The id is the only request-specific parameter; user parameters are added to the map
        // afterward.
        params["id"] = id
        return viewModel.api.getQrDetail(
            RequestParamsUtils.addUserParams(
                params
            )
        )
    }
}
