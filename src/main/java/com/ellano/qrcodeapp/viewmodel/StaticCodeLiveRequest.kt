/*
 * Packs the live type, expiry and content into a map, passes it through
 * RequestParamsUtils.addUserParams, and sends the result to createLiveCode; the expiry goes out
 * exactly as given.
 */
package com.ellano.qrcodeapp.viewmodel

import app.model.SingleLiveCodeResultBean as LiveCodeResultBean
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import network.ApiResult

/**
 * A function to request live-code based on static QR-Code.
 *
 */
suspend fun StaticCodeLiveRequest(
	liveType: Int,
	expiry: Int,
	content: String,
	model: BeautifyViewModel
): ApiResult<LiveCodeResultBean> = model.apiService.createLiveCode(
	HashMap<String, Any>().also {
		it["livetype"] = liveType
		it["expiry"] = expiry
		it["content"] = content
	}.let { RequestParamsUtils.addUserParams(it) }
)
