package host

import android.app.Application
import app.net.GlobalState
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.Properties

/**
 * What a device does for the app and Robolectric does not: the manifest's permissions are granted
 * before the application starts.
 */
object Host {
    fun application(): Application {
        val shadow = Shadow.extract<Any>(InstrumentationRegistry.getInstrumentation())
        shadow.javaClass.getDeclaredMethod("grantPermissions", Array<String>::class.java)
            .apply { isAccessible = true }
            .invoke(shadow, manifestPermissions())
        return RuntimeEnvironment.getApplication()
    }

    /** The app started with the stand-in servers up, once its first config request is answered. */
    fun startedWithConfig(): Application {
        StandInServers.start()
        val app = application()
        waitFor { com.pelririx.android.stats.StatsUtils.prefs(app).groupId.isNotEmpty() && !GlobalState.active }
        return app
    }

    /** The Firebase events the stats SDK forwards from now on, with their parameters. */
    fun firebaseEvents(): MutableList<Pair<String, android.os.Bundle?>> {
        val events = java.util.Collections.synchronizedList(mutableListOf<Pair<String, android.os.Bundle?>>())
        com.pelririx.android.stats.PelririxStats.listenToFirebaseEvents { name, bundle -> events.add(name to bundle) }
        return events
    }

    /** Runs the main looper until the condition holds, as the device would while the person waits. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** A product as Google Play describes it, a subscription without prices having no offer; the billing library builds it from this JSON. */
    fun product(id: String, type: String = "subs", prices: List<Long> = listOf(4_990_000), formatted: String = "€4.99"):
        com.android.billingclient.api.ProductDetails {
        val phases = prices.joinToString(",") {
            """{"priceAmountMicros":$it,"priceCurrencyCode":"EUR","formattedPrice":"$formatted","billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}"""
        }
        val offers = if (prices.isEmpty()) "" else """{"offerIdToken":"offer-$id","basePlanId":"$id","offerTags":[],"pricingPhases":[$phases]}"""
        val offer = if (type == "subs") """"subscriptionOfferDetails":[$offers]"""
            else """"oneTimePurchaseOfferDetails":{"priceAmountMicros":${prices[0]},"priceCurrencyCode":"EUR","formattedPrice":"$formatted"}"""
        val json = """{"productId":"$id","type":"$type","title":"$id","name":"$id","description":"","localizedIn":["en-US"],"skuDetailsToken":"token-$id",$offer}"""
        return com.android.billingclient.api.ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance(json)
    }

    /** A Google Play purchase, built from its JSON as the billing library does. */
    fun purchase(orderId: String, productId: String) = com.android.billingclient.api.Purchase(
        """{"orderId":"$orderId","packageName":"com.valreno.removebackgroundimage","productId":"$productId","purchaseTime":1,"purchaseState":0,"purchaseToken":"token-$orderId","acknowledged":false}""",
        "signature")

    /** Lets the given time pass on the main looper. */
    fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    /** A tap a second after the last one, so the app's double-tap guard lets it through. */
    fun tap(view: android.view.View) {
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS)
        check(view.performClick()) { "No click listener on $view" }
        ShadowLooper.idleMainLooper()
    }

    /** A photo in the gallery: a red square on a white background, as the picker would hand it over. */
    fun galleryPhoto(app: Application): android.net.Uri {
        val bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(android.graphics.Color.WHITE)
        for (x in 10 until 30) for (y in 10 until 30) bitmap.setPixel(x, y, android.graphics.Color.RED)
        val values = android.content.ContentValues().apply {
            put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "photo.png")
            put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val uri = app.contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        return uri
    }

    /** The texts a person sees under the view. */
    fun texts(view: android.view.View): List<String> = when {
        view.visibility != android.view.View.VISIBLE -> emptyList()
        view is android.widget.TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun manifestPermissions(): Array<String> {
        val config = Properties().apply {
            Host::class.java.getResourceAsStream("/com/android/tools/test_config.properties").use { load(it) }
        }
        val manifest = File(config.getProperty("android_merged_manifest")).readText()
        return Regex("<uses-permission android:name=\"([\\w.]+)\"").findAll(manifest).map { it.groupValues[1] }.toList().toTypedArray()
    }
}
