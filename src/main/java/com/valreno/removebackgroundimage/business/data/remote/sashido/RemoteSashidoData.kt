/*
 * Connects the Parse SDK to a server and turns the fetched Parse config into a
 * BackgroundRemoverConfiguration. connectRemoteData has to run before
 * getBackgroundRemoverConfiguration, because ParseConfig works through the initialized SDK. The
 * system property sashido.server, when set, replaces the default server URL.
 */
package com.valreno.removebackgroundimage.business.data.remote.sashido

import android.content.Context
import com.google.gson.Gson
import com.parse.Parse
import com.parse.ParseConfig
import com.valreno.removebackgroundimage.business.model.BackgroundRemoverConfiguration
import org.json.JSONObject

/**
 * The app's configuration, served by the Parse server that SashiDo hosts.
 */
object RemoteSashidoData {
    private const val APPLICATION_ID = "YOUR_SASHIDO_APPLICATION_ID"
    private const val CLIENT_KEY = "YOUR_SASHIDO_CLIENT_KEY"
    private const val SERVER = "https://pg-app-YOUR_SASHIDO_APP.scalabl.cloud/1/"

    fun connectRemoteData(context: Context) {
        Parse.initialize(
            Parse.Configuration.Builder(context)
                .applicationId(APPLICATION_ID)
                .clientKey(CLIENT_KEY)
                .server(System.getProperty("sashido.server", SERVER))
                .build()
        )
    }

    fun getBackgroundRemoverConfiguration(actions: RemoteSashidoActions) {
        // The result arrives later in this callback, not as a return value.
        ParseConfig.getInBackground { config, error ->
            val configuration = if (error == null && config != null) {
                val json = JSONObject()
                // Copies only keys that match a declared field name and skips any key the config
                // lacks. Gson then leaves those skipped fields at their defaults.
                BackgroundRemoverConfiguration::class.java.declaredFields.forEach { field ->
                    config.get(field.name)?.let { json.put(field.name, it) }
                }
                Gson().fromJson(json.toString(), BackgroundRemoverConfiguration::class.java)
            } else null
            // Called on both paths. A failed fetch or a missing config passes null.
            actions.onConfigurationReceived(configuration)
        }
    }
}
