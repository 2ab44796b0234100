package com.valreno.removebackgroundimage.business.data.remote.sashido

import com.valreno.removebackgroundimage.business.model.BackgroundRemoverConfiguration

interface RemoteSashidoActions {
    /** Null when the fetch failed; the stored configuration then stays. */
    fun onConfigurationReceived(configuration: BackgroundRemoverConfiguration?)
}
