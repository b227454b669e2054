/*
 * Reports an uploaded OSS object's url and filename to the backend on the IO dispatcher and
 * returns the ApiResult unchanged.
 */
package com.ellano.qrcodeapp.viewmodel

import com.ellano.qrcodeapp.utils.RequestParamsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiResult

suspend fun LiveCodeViewModel.ossUploadNote(
    url: String,
    filename: String
): ApiResult<Any> =
    withContext(Dispatchers.IO) {
        // The two fields go through RequestParamsUtils.addUserParams, and its result is what
        // reportOssUpload receives.
        val params = hashMapOf<String, Any>("url" to url, "filename" to filename)
        api.reportOssUpload(RequestParamsUtils.addUserParams(params))
    }
