/*
 * Holds feature switches, counts, delays and per-language paywall titles as mutable fields that
 * start with defaults. RemoteSashidoData fills it by matching each declared field name to a Parse
 * config key, so renaming a field changes the key it is read from. Any field whose key is absent
 * keeps the value set here.
 */
package com.valreno.removebackgroundimage.business.model

/**
 * The remote configuration, stored by LocalData with Gson. The defaults hold until the first fetch.
 */
class BackgroundRemoverConfiguration {
    var adInterstitialBackgroundAvailable: Boolean = true
    var adInterstitialSplashAvailable: Boolean = true
    /**
     * Unlike the other ad switches, this one starts as false.
     */
    var adInterstitialSplashOpenAppAvailable: Boolean = false
    var adNavigationsMaxAvailable: Boolean = true
    var adBannerHomeAvailable: Boolean = true
    var adInterstitialHomeAvailable: Boolean = true
    var adBannerResultAvailable: Boolean = true
    var adInterstitialResultAvailable: Boolean = true
    var paywallAvailable: Boolean = true
    var paywallAfterSplashAvailable: Boolean = true
    var paywallCancelable: Boolean = true
    var paywallButtonCloseAvailable: Boolean = true
    var paywallButtonCloseAvailableV2: Boolean = true
    var rateOpensAvailable: Boolean = true
    var confettiAvailable: Boolean = true
    var privacyAvailable: Boolean = true
    var blurButtonAvailable: Boolean = true
    /**
     * Each count keeps the value set here until the fetched config holds a key with that field
     * name.
     */
    var rateOpensNumber: Int = 3
    var adInterstitialHomeNumber: Int = 3
    var adInterstitialResultNumber: Int = 2
    var backgroundFreeNumber: Int = 3
    var paywallPlanOneTypeV1: Int = 1
    var paywallPlanTwoTypeV1: Int = 3
    var paywallPlanOneTypeV2: Int = 1
    var confettiDelay: Long = 1500L
    var newLoadingDelay: Long = 2000L
    /**
     * Each title stays "default" until the config holds a key with that exact field name.
     */
    var paywallTitleEn: String = "default"
    var paywallTitleEs: String = "default"
    var paywallTitlePt: String = "default"
}
