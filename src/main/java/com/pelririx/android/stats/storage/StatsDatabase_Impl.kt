/*
 * Builds the stats database on Room's base class without relying on annotations. It creates the
 * three tables at schema version 1, opens them through the configured SQLite helper factory, and
 * hands out one DAO of each kind. Each DAO is created on first request and then reused, and every
 * DAO runs its SQL against this database. Schema validation always passes, so if these tables and
 * the DAO SQL disagree, the failure only shows when a statement runs.
 */
package com.pelririx.android.stats.storage

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.stats2.ConfigDao
import app.stats2.ConfigDaoImpl
import app.stats2.EventDao
import app.stats2.EventDaoImpl
import app.stats2.IapEventDao
import app.stats2.IapEventDaoImpl
import app.stats2.SubEventDaoImpl

/**
 * The database that Room.databaseBuilder loads by name for [StatsDatabase].
 */
@Suppress("ClassName")
class StatsDatabase_Impl : StatsDatabase() {
    /**
     * Built on first request and shared afterwards, so every caller of iapEventDao() gets the same
     * instance.
     */
    private val iapEventDao by lazy { IapEventDaoImpl(this) }
    private val configDao by lazy { ConfigDaoImpl(this) }
    private val eventDao by lazy { EventDaoImpl(this) }
    private val subEventDao by lazy { SubEventDaoImpl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS lets this run against a file that already has the tables without
                // failing.
                db.execSQL("CREATE TABLE IF NOT EXISTS event (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, event_name TEXT NOT NULL, event_id TEXT NOT NULL, time INTEGER NOT NULL, cgid TEXT NOT NULL, optional_params TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS iapevent (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, order_id TEXT NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS subevent (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, order_id TEXT NOT NULL, renew_count INTEGER NOT NULL)")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // Drops exactly the tables that TABLES lists.
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            // Keeps the opened database on the base class and starts invalidation tracking on it.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            // Always reports the schema as valid, so an existing file with other columns is
            // accepted as it is.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }
        // IDENTITY is passed both as the identity hash and as the legacy hash.
        val helper = RoomOpenHelper(config, delegate, IDENTITY, IDENTITY)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(helper).build()
        )
    }

    /**
     * No shadow tables or views are registered; the three TABLES names are the tracked tables.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), *TABLES)

    override fun clearAllTables() {
        // Deletes every row but keeps the tables, opening the writable database if it is not open
        // yet.
        TABLES.forEach { openHelper.writableDatabase.execSQL("DELETE FROM $it") }
    }

    override fun iapEventDao(): IapEventDao = iapEventDao
    override fun configDao(): ConfigDao = configDao
    override fun eventDao(): EventDao = eventDao
    override fun subEventDao(): SubEventDaoImpl = subEventDao

    private companion object {
        const val VERSION = 1
        const val IDENTITY = "pelririx-stats-1"
        val TABLES = arrayOf("event", "iapevent", "subevent")
    }
}
