/*
 * Room database with a single ReadFollowInfo table, built lazily once and reached through
 * companion accessors that return its ReadFollowDao.
 */
package com.zalravia.universal.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zalravia.universal.RenrabexApplication
import unnamed.ReadFollowDao
import unnamed.ReadFollowInfo

@Database(
    entities = [
        ReadFollowInfo::class
    ],
    version = 1,
    exportSchema = true
)
abstract class XDatabase : RoomDatabase() {
    abstract fun getDao(): ReadFollowDao

    companion object {

        /**
         * Created on first access only; allowMainThreadQueries lets callers query on the UI thread
         * without Room throwing.
         */
        private val instance: Lazy<XDatabase> = lazy {
            Room.databaseBuilder(
                RenrabexApplication.getInstance(),
                XDatabase::class.java,
                "YGDatabase.db"
            ).allowMainThreadQueries().build()
        }

        fun getDatabase(): XDatabase = instance.value

        fun getDao(): ReadFollowDao = getDatabase().getDao()
    }
}
