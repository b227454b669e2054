/*
 * Reads, adds and clears search keywords through the shared database's DAO, fetching the singleton
 * on every call. All reads go through getSearchHistory, so each list holds at most the 16 rows
 * with the largest ids.
 */
package com.ellano.qrcodeapp.data.db

import android.content.Context

object DbHelper {
    fun getSearchList(context: Context): ArrayList<KeyWord> {
        val reversed = AppDatabase.getInstance(context).keyWordDaoDao().getSearchHistory()
        return reversed as ArrayList<KeyWord>
    }

    fun addKeyWord(context: Context, word: String) {
        if (getSearchList(context).size > 16) {
            AppDatabase.getInstance(context).keyWordDaoDao().delete(getSearchList(context)[0])
        }
        // The current time in milliseconds becomes the id, so the descending-id order matches
        // insertion order.
        AppDatabase.getInstance(context).keyWordDaoDao().insert(KeyWord(word, System.currentTimeMillis()))
    }

    fun clearKeywords(context: Context) {
        // Each read returns at most 16 rows, so reading repeats until none remain.
        var list = getSearchList(context)
        while (list.isNotEmpty()) {
            list.forEach {
                AppDatabase.getInstance(context).keyWordDaoDao().delete(it)
            }
            list = getSearchList(context)
        }
    }
}
