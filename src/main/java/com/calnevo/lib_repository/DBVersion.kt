/*
 * Holds the Room schema version, now 2, and the one migration from version 1 to 2.
 */
package com.calnevo.lib_repository

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DBVersion {
    const val initialVersion = 1
    const val baseVersion = 1
    const val currentVersion = baseVersion + 1
    fun m1to2() = object : Migration(currentVersion - 1, currentVersion) {
        // DEFAULT 0 lets NOT NULL apply to rows already in vip_cache, so each of them gets
        // subscribe = 0.
        override fun migrate(db: SupportSQLiteDatabase) {
            //添加VIP 是否在订阅状态中
            db.execSQL("ALTER TABLE vip_cache ADD COLUMN `subscribe` INTEGER NOT NULL DEFAULT 0 ")
        }
    }

}
