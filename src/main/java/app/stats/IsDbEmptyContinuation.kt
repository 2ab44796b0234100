/*
 * Suspending extension returning StatsUtils.isDbEmpty's answer for the given context.
 */
package app.stats

import android.content.Context
import com.pelririx.android.stats.StatsUtils

internal suspend fun StatsUtils.isDbEmptyContinuation(context: Context): Boolean =
    this.isDbEmpty(context)
