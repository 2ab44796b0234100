/*
 * Callback the host activity implements for the premium dialog's tap target.
 */
package com.valreno.removebackgroundimage.ui.premium

interface PremiumDialogActions {
    fun becomePremium()
}
