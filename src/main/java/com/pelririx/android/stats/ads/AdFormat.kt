package com.pelririx.android.stats.ads

/**
 * The name string identifies a format outside the type; predefined objects use fixed lowercase
 * values.
 */
sealed class AdFormat(val name: String) {
    /**
     * Banner Ad Type: [Banner].
     */
    object Banner : AdFormat("banner")

    /**
     * InterstitialAd Ad Type: [Interstitial].
     */
    object Interstitial : AdFormat("interstitial")

    /**
     * Reward Ad Type: [Rewarded].
     */
    object Rewarded : AdFormat("rewarded")

    /**
     * Native Ad Type: [Native].
     */
    object Native : AdFormat("native")

    /**
     * AppOpenAds Ad Type: [AppOpenAds].
     */
    object AppOpenAds : AdFormat("app_open_ad")

    /**
     * InStream Ad Type: [InStream].
     */
    object InStream : AdFormat("in_stream")

    /**
     * Unknown Ad Type: [Unknown].
     */
    object Unknown : AdFormat("unknown")

    /**
     * Accepts any name, including one equal to a predefined format's name.
     */
    class Custom(name: String) : AdFormat(name)
}
