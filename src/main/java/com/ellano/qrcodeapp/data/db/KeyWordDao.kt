/*
 * Room DAO for the keyword table: newest-first capped read, insert and delete.
 */
package com.ellano.qrcodeapp.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface KeyWordDao {

    /**
     * Rows beyond the first 16 stay stored but are never returned.
     */
    @Query("SELECT * FROM qrCode_searchKey ORDER BY id DESC LIMIT 16")
    fun getSearchHistory(): List<KeyWord>

    @Insert
    fun insert(keyWord: KeyWord)

    /**
     * Room matches the row to delete by its primary key id.
     */
    @Delete
    fun delete(keyWord: KeyWord)
}
