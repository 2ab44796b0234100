/*
 * Helpers that debounce view clicks and turn formatted string resources into HTML-styled text.
 */
package com.valreno.removebackgroundimage.util.listeners

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import androidx.annotation.StringRes

/**
 * Uses the listener's default 1000 ms interval, so repeat taps within a second are dropped.
 */
fun View.setExtendedClickListener(onSafeClick: (View) -> Unit) {
    this.setOnClickListener(SafeClickListener {
        onSafeClick(it)
    })
}

/**
 * Arguments are substituted before parsing, so any markup inside them is parsed too.
 */
fun Context.getHtmlSpannedString(@StringRes id: Int, vararg formatArgs: Any): Spanned {
    return getString(id, *formatArgs).toHtmlSpan()
}

@Suppress("DEPRECATION")
fun String.toHtmlSpan(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}
