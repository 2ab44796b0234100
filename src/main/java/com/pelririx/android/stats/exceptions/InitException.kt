/*
 * An exception that carries only a message and adds no fields.
 */
package com.pelririx.android.stats.exceptions

class InitException(message: String): Exception(message)
