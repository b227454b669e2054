/*
 * Uploads every submitted item in parallel, collects the ids that come back and turns them into a
 * preview link that is emitted as an event.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.model.LiveCodeSubmitBean
import java.net.URLEncoder

suspend fun LiveCodeViewModel.previewIds(
    dataArray: List<LiveCodeSubmitBean>,
    isAutoSwitch: Boolean,
    intervalTime: Int
): List<Int?> = coroutineScope {
    // Each item gets its own async child, and awaitAll keeps input order, so ids[i] belongs to
    // dataArray[i], with null where that upload returned null.
    dataArray.map { item -> async { previewItemUpload(item,isAutoSwitch, intervalTime) } }.awaitAll()
}

/**
 * 并行上传全部内容后生成预览链接并发出
 */
suspend fun LiveCodeViewModel.previewEdit(
    title: String,
    dataArray: List<LiveCodeSubmitBean>,
    isAutoSwitch: Boolean,
    intervalTime: Int
) {
    val ids = previewIds(dataArray,isAutoSwitch,intervalTime)
    // Null ids are dropped, so ids [12, null, 7] with title "A B" give ...&ids=12,7&title=A+B, and
    // the base comes from the qrcodeapp.api.url property or the fallback.
    val previewUrl = (System.getProperty("qrcodeapp.api.url") ?: "https://api.app.example") + "/?s=V5.LivecodeNew.Preview&ids=" +
        ids.filterNotNull().joinToString(",") + "&title=" + URLEncoder.encode(title, "UTF-8")
    // The emit runs in a separate viewModelScope coroutine, so previewEdit returns without waiting
    // for it.
    viewModelScope.launch {
        previewUrlEmit(previewUrl)
    }
}
