/*
 * Click listener that forwards a click only when at least defaultInterval milliseconds have passed
 * since the last forwarded one.
 */
package com.valreno.removebackgroundimage.util.listeners

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var defaultInterval: Int = 1000,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0
    override fun onClick(v: View) {
        // Example: a click forwarded at 5000 ms means a tap at 5600 is dropped and a tap at 6100
        // passes; dropped taps don't restart the window.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}
