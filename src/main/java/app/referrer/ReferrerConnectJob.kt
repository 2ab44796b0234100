/*
 * Starts an install referrer connection whose listener stores the result and passes it, or null,
 * to the callback.
 */
package app.referrer

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient

class ReferrerConnectJob(
        private val client: InstallReferrerClient,
        private val context: Context,
        private val callback: (String?) -> Unit
) {
    suspend fun connect() {
        client.startConnection(
                InstallReferrerListener(client, context, callback)
        )
    }
}
