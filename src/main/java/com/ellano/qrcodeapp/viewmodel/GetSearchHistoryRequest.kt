/*
 * Reads saved search keywords from the local database through AppConfig, keeping only each entry's
 * word.
 */
package com.ellano.qrcodeapp.viewmodel

import config.AppConfig

/**
 * 读取本地搜索历史关键词。
 */
internal class GetSearchHistoryRequest {
    suspend fun execute(): List<String> {
        return AppConfig.getSearchHistoryList().map { it.word }
    }
}
