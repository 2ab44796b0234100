/*
 * Callbacks the host activity implements for the policy dialog's two buttons.
 */
package com.valreno.removebackgroundimage.ui.policy

interface PolicyDialogActions {
    fun agreePolicy()
    fun viewPolicy()
}
