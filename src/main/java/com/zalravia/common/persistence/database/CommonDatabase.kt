/*
 * Declares a Room database with one EventStatisticsInfo table at schema version 1, and gives the
 * whole process one lazily built instance and its DAO.
 */
package com.zalravia.common.persistence.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zalravia.common.CommonApplication
import unnamed.EventStatisticsDao
import unnamed.EventStatisticsInfo

@Database(
        entities = [EventStatisticsInfo::class],
        version = 1,
        exportSchema = true
)
abstract class CommonDatabase : RoomDatabase() {

    abstract fun commonDao(): EventStatisticsDao

    companion object {
        /**
         * Kotlin's default synchronized lazy builds the database once, on the first read of
         * database or dao.
         */
        private val instance = lazy(DatabaseFactory)
        val database: CommonDatabase by instance

        /**
         * Each read calls commonDao() again on the same single database.
         */
        val dao: EventStatisticsDao
            get() = database.commonDao()

        private object DatabaseFactory : Function0<CommonDatabase> {
            override fun invoke(): CommonDatabase = Room.databaseBuilder(
                    CommonApplication.getAppContext(),
                    CommonDatabase::class.java,
                    "CommonDatabase.db"
            )
                    .allowMainThreadQueries()
                    .build()
        }
    }
}
