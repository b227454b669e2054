/*
 * Sends a QR code title update request and returns the API result to the caller without handling
 * it. The parameter map is extended with user parameters before the call.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import model.CollectBean as Collect

class ChangeQrCodeTitleRequest(
    private val id: Int,
    private val content: String,
    private val viewModel: HistoryViewModel
) {
    suspend fun execute(): ApiResult<Collect> {
        val params = HashMap<String, Any>()
        params["id"] = id
        // The content argument is sent under the "title" key, the same key the barcode request
        // uses.
        params["title"] = content
        return viewModel.api.updateQrMakeRemark(
            RequestParamsUtils.addUserParams(
                params
            )
        )
    }
}
