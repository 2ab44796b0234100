package com.pelririx.android.stats.ads

import app.util.MicrosConverter

/**
 * Reads the fields of a Google Mobile Ads AdValue.
 */
object GoogleAdValues {
    fun microsToValue(micros: Long): Double = MicrosConverter.microsToValue(micros)

    /** The name of an AdValue.PrecisionType: 0 unknown, 1 estimated, 2 publisher provided, 3 precise. */
    fun precisionName(precisionType: Int): String = when (precisionType) {
        0 -> "UNKNOWN"
        1 -> "ESTIMATED"
        2 -> "PUBLISHER_PROVIDED"
        3 -> "PRECISE"
        else -> "UNKNOWN"
    }
}
