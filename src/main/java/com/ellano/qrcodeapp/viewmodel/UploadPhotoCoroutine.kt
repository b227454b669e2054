/*
 * Uploads a picked image: copies the URI into a cache file, finds its MIME type, waits, then posts
 * the file with the user parameters.
 */
package com.ellano.qrcodeapp.viewmodel

import android.content.Context
import android.net.Uri
import app.model.UploadBean
import network.ApiResult
import com.ellano.qrcodeapp.utils.FileUtils
import com.ellano.qrcodeapp.utils.RequestParamsUtils
import kotlinx.coroutines.delay

internal suspend fun uploadPhotoCoroutine(
    context: Context,
    uri: Uri,
    model: MineViewModel
): ApiResult<UploadBean> {
    // Starts empty, so the request map carries only what addUserParams adds.
    val params = HashMap<String, Any>()
    
    // 将 URI 转换为文件
    val file = FileUtils.copyUriToCache(context, uri) 
        ?: throw IllegalArgumentException("文件无法读取，请选择有效的图片")
    
    // 获取 MIME 类型
    val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"
    
    // Suspends for one second first; cancelling the coroutine during this wait skips the upload.
    delay(1000)
    return model.api.uploadFile(
        map = RequestParamsUtils.addUserParams(params),
        file = file,
        mimeType = mimeType
    )
}
