/*
 * Writes bitmaps as PNG images into shared picture storage, and can turn a content URI back into a
 * file path. saveImage goes through MediaStore with a relative Pictures/BackgroundRemover path and
 * a pending flag. saveImageLegacy instead writes a file under the external storage root and then
 * registers that path with MediaStore. Both take their base values from contentValues and write
 * through saveImageToStream. Each shows a success toast unless the save is for sharing and returns
 * the new MediaStore URI or null.
 */
package com.valreno.removebackgroundimage.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import com.valreno.removebackgroundimage.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream

class ImageUtil {
    companion object {
        /**
         * Reads the DATA column of the first row; a missing column or any exception yields null.
         */
        fun getRealPath(uri: Uri, contentResolver: ContentResolver): String? {
            return try {
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(uri, proj, null, null, null)
                cursor.use {
                    val columnIndex = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    if(columnIndex != null) {
                        cursor?.moveToFirst()
                        cursor?.getString(columnIndex)
                    }
                    else null
                }
            } catch (e: Exception) {
                null
            }
        }

        @Throws(FileNotFoundException::class)
        fun saveImage(
            context: Context,
            bitmap: Bitmap,
            contentResolver: ContentResolver,
            isFromShare: Boolean = false
        ): Uri? {
            val contentValues = contentValues().apply {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/BackgroundRemover")
                // Marks the entry as pending so other apps do not see it while its bytes are being
                // written.
                put(MediaStore.Images.Media.IS_PENDING, true)
            }

            // When insert returns null, no row exists, so nothing is written, no toast appears and
            // null is returned.
            val url = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            if (url != null) {
                saveImageToStream(bitmap, contentResolver.openOutputStream(url))

                // Reuses the same values with the pending flag cleared, so the update also sends
                // the MIME type, dates and relative path again.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, false)
                contentResolver.update(url, contentValues, null, null)
                if(!isFromShare) Toast.makeText(context, context.getString(R.string.result_save_success), Toast.LENGTH_LONG).show()
            }

            return url
        }

        @Throws(FileNotFoundException::class)
        fun saveImageLegacy(
            context: Context, bitmap: Bitmap,
            contentResolver: ContentResolver,
            isFromShare: Boolean = false
        ): Uri? {
            val dir = File(Environment.getExternalStorageDirectory().toString() + File.separator + "BackgroundRemover")
            // mkdirs also creates any missing parent folders.
            if (!dir.exists()) dir.mkdirs()

            // Each file is named after the current time in milliseconds with a png extension.
            val name = "${System.currentTimeMillis()}.png"
            val file = File(dir, name)
            saveImageToStream(bitmap, FileOutputStream(file))

            return if (file.absolutePath != null) {
                val contentValues = contentValues().apply {
                    put(MediaStore.Images.Media.DATA, file.absolutePath)
                }

                // The new row points at the written file through DATA, and the toast is shown
                // whether or not insert returned a URI.
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues).also {
                    if(!isFromShare) Toast.makeText(context, context.getString(R.string.result_save_success), Toast.LENGTH_LONG).show()
                }
            }
            else
                null
        }

        /**
         * Values shared by both save methods
         */
        private fun contentValues() = ContentValues().apply {
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // DATE_ADDED is stored in seconds, hence the division by 1000; DATE_TAKEN is in
            // milliseconds.
            put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        }

        /**
         * A null stream, which openOutputStream may return, skips writing without any error.
         */
        private fun saveImageToStream(bitmap: Bitmap, outputStream: OutputStream?) {
            if (outputStream != null) {
                try {
                    // PNG is lossless, so the quality value 100 has no effect. Errors are printed
                    // and not rethrown; the stream is closed either way.
                    outputStream.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                } catch (e: Exception) { e.printStackTrace() }
            }
        }
    }
}
