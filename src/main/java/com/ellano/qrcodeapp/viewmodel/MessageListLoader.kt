/*
 * Requests one page of the message list and returns the raw ApiResult for the caller to handle.
 */
package com.ellano.qrcodeapp.viewmodel

import com.ellano.qrcodeapp.utils.RequestParamsUtils
import model.MessageBean as Message
import network.ApiResult
import app.paging.BaseListResult

/**
 * 消息数据加载逻辑
 */
suspend fun MineViewModel.MessageListLoader(page: Int): ApiResult<BaseListResult<Message>> {
    // The page size is fixed at 20 items per request, so page 3 asks for items 41 to 60.
    val queryParams = hashMapOf<String, Any>().apply { put("page", page) ; put("perpage", 20) }
    return api.getNoticeList(RequestParamsUtils.addUserParams(queryParams))
}
