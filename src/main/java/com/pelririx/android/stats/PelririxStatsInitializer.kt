/*
 * Hooks PelririxStats into AndroidX App Startup: create passes the context to
 * PelririxStats.initialise, after the WorkManager initializer named in dependencies.
 */
package com.pelririx.android.stats

import android.content.Context
import androidx.startup.Initializer
import androidx.work.WorkManagerInitializer

class PelririxStatsInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        PelririxStats.initialise(context)
    }

    /**
     * Declared so WorkManager is initialised before PelririxStats.initialise runs.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(WorkManagerInitializer::class.java)
}
