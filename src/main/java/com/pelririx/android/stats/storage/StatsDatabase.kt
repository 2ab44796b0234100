/*
 * Abstract Room database whose callers obtain IapEventDao, ConfigDao, EventDao and SubEventDaoImpl
 * through its four accessor methods.
 */
package com.pelririx.android.stats.storage

import app.stats2.ConfigDao
import app.stats2.EventDao
import app.stats2.IapEventDao
import app.stats2.SubEventDaoImpl

import androidx.room.RoomDatabase

abstract class StatsDatabase : RoomDatabase() {
    abstract fun iapEventDao(): IapEventDao
    abstract fun configDao(): ConfigDao
    abstract fun eventDao(): EventDao
    abstract fun subEventDao(): SubEventDaoImpl
}
