package com.ellano.qrcodeapp.data.db

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search keyword history kept in Room (older search screen, and the history the new one reads). */
@RunWith(RobolectricTestRunner::class)
class SearchHistoryDbTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun searchedKeywordsComeBackNewestFirstAtMostSixteen() {
        for (i in 1..18) {
            DbHelper.addKeyWord(context, "关键词$i")
            // The sleep gives each insert its own millisecond, so eighteen rows stay eighteen and
            // newest-first order is well defined.
            Thread.sleep(2) // the row id is the insert time in milliseconds
        }
        val history = DbHelper.getSearchList(context).map { it.word }
        // Eighteen in, sixteen back: keywords 18 down to 3, with 1 and 2 left out.
        assertEquals((18 downTo 3).map { "关键词$it" }, history)
    }

    @Test
    fun clearingTheHistoryAlsoRemovesKeywordsBeyondTheNewestSixteen() {
        for (i in 1..18) {
            DbHelper.addKeyWord(context, "旧词$i")
            Thread.sleep(2)
        }
        DbHelper.clearKeywords(context)
        // Keywords 1 and 2 were never listed, yet they must be gone too.
        assertEquals(listOf<String>(), DbHelper.getSearchList(context).map { it.word })
    }
}
