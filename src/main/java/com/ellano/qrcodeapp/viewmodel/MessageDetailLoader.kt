/*
 * Requests one message's detail by id and returns the raw ApiResult, leaving success and error
 * handling to the caller.
 */
package com.ellano.qrcodeapp.viewmodel

import com.ellano.qrcodeapp.utils.RequestParamsUtils
import model.MessageBean as Message
import network.ApiResult

/**
 * 消息详情数据加载逻辑
 */
suspend fun MineViewModel.MessageDetailLoader(id: Int): ApiResult<Message> {
    // The map is passed through RequestParamsUtils.addUserParams before it reaches
    // getNoticeDetail.
    val queryParams = hashMapOf<String, Any>().apply { put("id", id) }
    return api.getNoticeDetail(RequestParamsUtils.addUserParams(queryParams))
}
