/*
 * Describes one billing product, converting its micro-unit price once, at construction, into
 * value.
 */
package com.pelririx.android.stats.billing

import app.util.MicrosConverter

internal data class AndroidBillingClientProvider(
    override val productId: String,
    private val valueMicros: Long,
    override val currency: String,
    override val action: BillingAction
) : BillingProvider() {

    override val value: Double = MicrosConverter.microsToValue(valueMicros)

    /**
     * A zero value with a blank currency is neither free nor valid.
     */
    override fun isFree(): Boolean = value == 0.0 && !currency.isBlank()
    override fun isValid(): Boolean = value > 0.0 && !currency.isBlank()
}
