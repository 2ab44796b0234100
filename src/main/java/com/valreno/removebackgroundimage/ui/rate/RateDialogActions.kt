/*
 * Callbacks the host activity implements for the rate dialog's two buttons.
 */
package com.valreno.removebackgroundimage.ui.rate

interface RateDialogActions {
    fun rate()
    fun happyPaywall()
}
