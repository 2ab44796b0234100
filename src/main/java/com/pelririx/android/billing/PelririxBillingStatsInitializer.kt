/*
 * Lets AndroidX App Startup run PelririxBillingStats.initialise at launch; App Startup runs every
 * initializer returned by dependencies before it calls create.
 */
package com.pelririx.android.billing

import android.content.Context
import androidx.annotation.Keep
import androidx.startup.Initializer
import com.pelririx.android.stats.PelririxStatsInitializer

/**
 * Initialises [PelririxBillingStats] through the AndroidX App Startup library.
 */
@Keep
class PelririxBillingStatsInitializer : Initializer<Unit> {
	override fun create(context: Context) {
		PelririxBillingStats.initialise(context)
	}

	/**
	 * PelririxStatsInitializer is therefore created before this one.
	 */
	override fun dependencies(): List<Class<out Initializer<*>>> {
		return listOf(
			PelririxStatsInitializer::class.java
		)
	}
}
