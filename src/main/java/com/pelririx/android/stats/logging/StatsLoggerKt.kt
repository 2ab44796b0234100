/*
 * Top-level helpers build a message lazily and pass it, with its level and optional error, to
 * StatsLogger.writeLog under the shared SDK tag.
 */
@file:JvmName("StatsLoggerKt")

package com.pelririx.android.stats.logging

import android.util.Log

const val SDK_LOG_TAG = "Pelririx"

fun logv(m: () -> String) = logv(null, m)
fun logd(m: () -> String) = logd(null, m)
fun logi(m: () -> String) = logi(null, m)
fun logw(m: () -> String) = logw(null, m)
fun loge(m: () -> String) = loge(null, m)

/**
 * Verbose, debug and info re-read the debug system property on each call and never run the lambda
 * when it is unset.
 */
fun logv(error: Throwable? = null,
         m: () -> String) {
    if (StatsLogger.isDebugEnabled) {
        StatsLogger.writeLog(Log.VERBOSE, m(), error)
    }
}

fun logd(error: Throwable? = null,
         m: () -> String) {
    if (StatsLogger.isDebugEnabled) {
        StatsLogger.writeLog(Log.DEBUG, m(), error)
    }
}

fun logi(error: Throwable? = null,
         m: () -> String) {
    if (StatsLogger.isDebugEnabled) {
        StatsLogger.writeLog(Log.INFO, m(), error)
    }
}

/**
 * Warnings and errors skip the property check, so they always reach writeLog.
 */
fun logw(error: Throwable? = null,
         m: () -> String) {
    StatsLogger.writeLog(Log.WARN, m(), error)
}

fun loge(error: Throwable? = null,
         m: () -> String) {
    StatsLogger.writeLog(Log.ERROR, m(), error)
}
