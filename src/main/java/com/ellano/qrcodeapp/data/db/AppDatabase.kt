/*
 * Room database holding one KeyWord table, shared as a single lazily built instance per process.
 */
package com.ellano.qrcodeapp.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [KeyWord::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun keyWordDaoDao(): KeyWordDao

    companion object {

        @Volatile private var instance: AppDatabase? = null

        /**
         * The second null check inside the lock stops two threads that both passed the first check
         * from building two databases.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }

        /**
         * Main-thread queries are allowed, and a version mismatch drops and recreates tables,
         * losing stored keywords.
         */
        private fun buildDatabase(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME).allowMainThreadQueries().fallbackToDestructiveMigration()
                .build()


    }
}
