/*
 * Deletes a notice on the server by its id, sent together with the user parameters.
 */
package com.ellano.qrcodeapp.viewmodel

import network.ApiResult
import com.ellano.qrcodeapp.utils.RequestParamsUtils

internal suspend fun deleteMessageCoroutine(
    id: Int,
    model: MineViewModel
): ApiResult<Any> {
    val params = HashMap<String, Any>()
    params["id"] = id
    return model.api.deleteNotice(RequestParamsUtils.addUserParams(params))
}
