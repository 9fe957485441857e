/*
 * Defines the Room database db_lunpia over seven entity tables and exposes one DAO per table.
 * Callers get the shared database through getInstance, which builds it lazily under a lock.
 * destroyInstance closes it and clears the field, so a later getInstance builds a fresh one.
 * Schema version 1 is paired with destructive fallback, so a version change without a migration
 * drops stored rows instead of failing.
 */
package com.lorratia.lunpia.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lorratia.lunpia.db.dao.EventDao
import com.lorratia.lunpia.db.dao.KategoriDao
import com.lorratia.lunpia.db.dao.KategoriItemDao
import com.lorratia.lunpia.db.dao.MyReviewDao
import com.lorratia.lunpia.db.dao.PenawaranDao
import com.lorratia.lunpia.db.dao.RekomendasiDao
import com.lorratia.lunpia.db.dao.RiwayatSearchDao
import com.lorratia.lunpia.db.entity.EventEntity
import com.lorratia.lunpia.db.entity.KategoriEntity
import com.lorratia.lunpia.db.entity.KategoriItemEntity
import com.lorratia.lunpia.db.entity.MyReviewEntity
import com.lorratia.lunpia.db.entity.PenawaranEntity
import com.lorratia.lunpia.db.entity.RekomendasiEntity
import com.lorratia.lunpia.db.entity.SearchEntity

@Database(entities = [
    KategoriEntity::class,
    KategoriItemEntity::class,
    EventEntity::class,
    PenawaranEntity::class,
    SearchEntity::class,
    RekomendasiEntity::class,
    MyReviewEntity::class],
    version = 1, exportSchema = false)
abstract class LunpiaDB : RoomDatabase() {

    abstract fun kategoriDao(): KategoriDao
    abstract fun kategoriItemDao(): KategoriItemDao
    abstract fun eventDao(): EventDao
    abstract fun penawaranDao(): PenawaranDao
    abstract fun riwayatDao(): RiwayatSearchDao
    abstract fun rekomendasiDao(): RekomendasiDao
    abstract fun myReviewDao(): MyReviewDao

    companion object {
        @Volatile private var instance: LunpiaDB? = null

        /**
         * check if the database instance is one in memory then return or create it first
         * @param context
         * @return LunpiaDB instance
         */
        fun getInstance(context: Context): LunpiaDB {
            // The outer check skips the lock once the database is built. The inner instance ?:
            // check stops two threads that both saw null from each building a database.
            if (instance == null) {
                synchronized(LunpiaDB::class) {
                    instance = instance ?: Room.databaseBuilder(context.applicationContext,
                        LunpiaDB::class.java, "db_lunpia")
                        .fallbackToDestructiveMigration()
                        .addCallback(roomCallback)
                        .build()
                }
            }

            return instance!!
        }

        /**
         * Only delegates to the superclass, so no rows are seeded when the database file is first
         * created.
         */
        private val roomCallback = object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
            }
        }

        /**
         * destroy the database instance
         */
        fun destroyInstance() {
            // Closes the open database; the next getInstance call builds a new instance.
            instance?.close()
            instance = null
        }
    }
}
