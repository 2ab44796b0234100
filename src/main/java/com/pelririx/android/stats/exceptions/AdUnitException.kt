/*
 * Declares an exception type that carries only a message string.
 */
package com.pelririx.android.stats.exceptions

class AdUnitException(message: String): Exception(message)
