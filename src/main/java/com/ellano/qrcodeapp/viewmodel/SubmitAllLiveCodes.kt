/*
 * Submits every bean concurrently and returns the results of submitLiveCodeItem in input order.
 */
package com.ellano.qrcodeapp.viewmodel

import app.model.LiveCodeSubmitBean
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * 上传所有活码项
 */
internal suspend fun LiveCodeViewModel.submitAllLiveCodes(
    dataArray: List<LiveCodeSubmitBean>,
    isAuto: Boolean,
    autoSec: Int
): List<Int?> = coroutineScope {
    // Each async child runs in parallel, and awaitAll keeps result positions aligned with
    // dataArray.
    dataArray.map {
        async {
            submitLiveCodeItem(it, isAuto, autoSec)
        }
    }.awaitAll()
}
