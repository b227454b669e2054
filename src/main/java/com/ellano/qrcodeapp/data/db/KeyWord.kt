/*
 * Row of the search-keyword table; the id is the primary key.
 */
package com.ellano.qrcodeapp.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "qrCode_searchKey")
data class KeyWord(
    val word: String,
    @PrimaryKey
    val id: Long
) {

    /**
     * Renders as the bare word.
     */
    override fun toString(): String {
        return word
    }
}
