/*
 * Identifies an in-app purchase record by numeric id and order id.
 */
package com.pelririx.android.stats.events

data class IapEvent(
    val id: Int = 0,
    val orderId: String = ""
)
