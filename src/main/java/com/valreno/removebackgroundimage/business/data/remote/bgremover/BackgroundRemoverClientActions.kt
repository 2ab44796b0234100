/*
 * Receives the single outcome of a background-removal request: a bitmap, an oversized upload, or
 * another failure.
 */
package com.valreno.removebackgroundimage.business.data.remote.bgremover

import android.graphics.Bitmap

interface BackgroundRemoverClientActions {
    fun onRemoveBackgroundSuccess(image: Bitmap)
    fun onRemoveBackgroundSizeError()
    fun onRemoveBackgroundGenericError()
}
