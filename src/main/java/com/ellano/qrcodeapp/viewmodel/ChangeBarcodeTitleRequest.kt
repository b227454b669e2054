/*
 * Sends a barcode title update request and returns the API result to the caller without handling
 * it. The id and title go into a parameter map, which is extended with user parameters first.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import model.CollectBean as Collect

class ChangeBarcodeTitleRequest(
    private val id: Int,
    private val title: String,
    private val viewModel: HistoryViewModel
) {
    suspend fun execute(): ApiResult<Collect> {
        // Values are typed Any because the map holds both the Int id and the String title.
        val params = HashMap<String, Any>()
        params["id"] = id
        params["title"] = title
        return viewModel.api.updateBarMakeRemark(
            RequestParamsUtils.addUserParams(
                params
            )
        )
    }
}
