package com.pelririx.android.stats.ads

/**
 * Subclasses must be declared in this module; provider names feed impression source strings.
 */
sealed class AdProvider(val name: String)
