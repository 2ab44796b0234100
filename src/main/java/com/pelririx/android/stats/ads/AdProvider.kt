package com.pelririx.android.stats.ads

/**
 * Subclasses must be declared in this module; provider names feed impression source strings.
 */
sealed class AdProvider(val name: String)

/** The platform that served a Google Mobile Ads impression. */
class GooglePlatform private constructor() : AdProvider("admob") {
    companion object {
        val instance = GooglePlatform()
    }
}

/** The platform that served an AppLovin MAX impression. */
class AppLovinPlatform private constructor() : AdProvider("applovin_max") {
    companion object {
        val instance = AppLovinPlatform()
    }
}

/** AppLovin as the network of a MAX impression. */
class AppLovinProvider private constructor() : AdProvider("AppLovin") {
    companion object {
        val instance = AppLovinProvider()
    }
}

/** The source of an impression the app reports by itself. */
class CustomAdProvider private constructor() : AdProvider("custom") {
    companion object {
        val instance = CustomAdProvider()
    }
}
