/*
 * Reports whether the active network can carry traffic over cellular, Wi-Fi or Ethernet.
 */
package app.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Method to check availability of network
 */
object NetworkUtils {
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // With no ConnectivityManager the result defaults to true, so callers proceed as if
        // online.
        return if (connectivityManager == null) {
            true
        } else {
            val capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // No active network gives null capabilities and false. A network with only other
            // transports, such as Bluetooth alone, also returns false.
            capabilities != null &&
                    (
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            )
        }
    }
}
