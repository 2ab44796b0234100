/*
 * Sends images to a background-removal server through the Retrofit 1 API in
 * BackgroundRemoverInterface. The server base URL comes from the "bgremover.server" system
 * property, with a built-in default. removeBackground uploads a file, decodes the returned bytes
 * into a Bitmap, and reports exactly one of the three BackgroundRemoverClientActions callbacks per
 * request. vote sends a rating and only logs the result.
 */
package com.valreno.removebackgroundimage.business.data.remote.bgremover

import android.graphics.BitmapFactory
import android.util.Log

import java.io.ByteArrayInputStream

import retrofit.Callback
import retrofit.RestAdapter
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.mime.TypedByteArray
import retrofit.mime.TypedFile

class BackgroundRemoverClient {

    companion object {

        /**
         * Builds a new RestAdapter on every call, so a changed system property takes effect on the
         * next request.
         */
        private fun getRetrofit(): BackgroundRemoverInterface {
            return RestAdapter.Builder()
                .setEndpoint(System.getProperty("bgremover.server", "https://api.bgremover.example/"))
                .build()
                .create(BackgroundRemoverInterface::class.java)
        }

        fun removeBackground(image: TypedFile, callback: BackgroundRemoverClientActions) {
            getRetrofit().removeBackground(image, object : Callback<Response> {
                override fun success(imageResult: Response?, response: Response?) {
                    // A missing response or body is reported as a generic error, not a size error.
                    if (imageResult != null && imageResult.body != null) {
                        try {
                            // Assumes the body is a TypedByteArray; a failed cast or decode
                            // throws, and any exception becomes a generic error.
                            val bytes = (imageResult.body as TypedByteArray).bytes
                            val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(bytes))
                            callback.onRemoveBackgroundSuccess(bitmap)
                        } catch (e: Exception) {
                            callback.onRemoveBackgroundGenericError()
                        }
                    } else {
                        callback.onRemoveBackgroundGenericError()
                    }
                }

                override fun failure(error: RetrofitError?) {
                    if (error != null) {
                        // The size error is detected by the HTTP 413 status or by matching the
                        // message text, as in its reason phrase. Every other failure, including a
                        // null error, is reported as generic.
                        if (error.response?.status == 413 || error.message != null && error.message!!.contains(
                                "Entity Too Large",
                                ignoreCase = true
                            )
                        ) {
                            callback.onRemoveBackgroundSizeError()
                        } else {
                            callback.onRemoveBackgroundGenericError()
                        }
                    } else {
                        callback.onRemoveBackgroundGenericError()
                    }
                }
            })
        }

        /**
         * Fire-and-forget: the caller gets no result, and both outcomes are only logged under the
         * "VOTE" tag at error level.
         */
        fun vote(rate: String) {
            getRetrofit().vote(rate, object : Callback<Response> {
                override fun success(result: Response?, response: Response?) {
                    Log.e("VOTE", "SUCCESS")
                }

                override fun failure(error: RetrofitError?) {
                    Log.e("VOTE", "ERROR")
                }
            })
        }
    }
}
