/*
 * Robolectric tests of the two paywall dialogs and the purchase handling in the application.
 * Cached products and configuration go into LocalData before HomeActivity is built. The shown
 * helper waits until a dialog has a view, and then the labels it renders are read. Purchases skip
 * Google Play: billing results go straight to the application's private PurchasesUpdatedListener,
 * which is read by reflection. A successful purchase must make the user premium, close the
 * paywall, and stop later paywalls, the banner and interstitials.
 */
package com.valreno.removebackgroundimage.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.valreno.removebackgroundimage.BackgroundRemoverApplication
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.ui.home.HomeActivity
import com.valreno.removebackgroundimage.ui.paywall.v1.PaywallV1Dialog
import com.valreno.removebackgroundimage.ui.paywall.v2.PaywallV2Dialog
import com.valreno.removebackgroundimage.ui.web.WebActivity
import com.valreno.removebackgroundimage.util.AdsUtil
import host.Host
import host.StandInServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PaywallTest {
    @Before
    fun servers() {
        StandInServers.start()
    }

    /**
     * Prices are in micros as in Play Billing, so 4_990_000 is 4.99. The formatted string is what
     * the dialogs display.
     */
    private fun product(id: String, micros: Long, price: String) = Host.product(id, prices = listOf(micros), formatted = price)

    /**
     * The prepare step runs before the activity exists, because HomeActivity reads LocalData
     * during setup.
     */
    private fun home(prepare: (LocalData) -> Unit = {}): HomeActivity {
        prepare(LocalData.getInstance(Host.application()))
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * The reified type allows the is-check. Waiting for a non-null view keeps requireView() in the
     * text lookups from throwing.
     */
    private inline fun <reified T : DialogFragment> HomeActivity.shown(): T {
        Host.waitFor { supportFragmentManager.fragments.any { it is T && it.view != null } }
        return supportFragmentManager.fragments.first { it is T } as T
    }

    private fun DialogFragment.text(id: Int) = requireView().requireViewById<TextView>(id).text.toString()

    @Test
    fun paywallV1ShowsCachedPricesWithTheConfiguredPlanLabels() {
        val home = home {
            it.subscriptionProducts = listOf(product("monthly_23_1", 4_990_000, "€4.99"), product("weekly_23_1", 1_990_000, "€1.99"))
            // The two plan-type numbers choose which cached product and unit each line shows. The
            // assertions below fix the expected texts for these values.
            it.configuration = it.configuration.apply { paywallPlanOneTypeV1 = 2; paywallPlanTwoTypeV1 = 3 }
        }
        val paywall = home.shown<PaywallV1Dialog>()
        assertEquals("€4.99 / month", paywall.text(R.id.PrizeText))
        assertEquals("Or €1.99 / week", paywall.text(R.id.SecondaryPlanText))
    }

    @Test
    fun paywallV2ShowsThePriceBesideItsDoubleTruncated() {
        // 2_995_000 micros is 2.995, which as a double is slightly below 2.995. Doubling gives
        // just under 5.99, and cutting to two decimals leaves 5.98.
        val home = home { it.subscriptionProducts = listOf(product("monthly_22", 2_995_000, "€2.99")) }
        // Opened directly because the automatic paywall on a first open is the V1 dialog.
        home.showPaywallV2()
        val paywall = home.shown<PaywallV2Dialog>()
        // The double is cut, not rounded: 2.995 twice is shown as 5.98.
        assertEquals("5.98 €2.99 / year", paywall.text(R.id.PrizeText))
        assertEquals("Get it for €2.99 / year", paywall.text(R.id.PrimaryPlanText))
    }

    @Test
    fun titleFollowsTheLanguageUnlessDefaultAndCloseAndCancelFollowTheConfiguration() {
        val home = home {
            // With language set to 1 the Spanish title is expected. The close button is hidden and
            // back cannot cancel, because of the two flags.
            it.language = 1
            it.configuration = it.configuration.apply {
                paywallTitleEn = "Go pro"; paywallTitleEs = "Hazte pro"; paywallTitlePt = "Seja pro"
                paywallButtonCloseAvailable = false; paywallCancelable = false
            }
        }
        val paywall = home.shown<PaywallV1Dialog>()
        assertEquals("Hazte pro", paywall.text(R.id.TitleText))
        assertEquals(View.GONE, paywall.requireView().requireViewById<View>(R.id.CloseButton).visibility)
        assertFalse(paywall.isCancelable)
    }

    @Test
    fun withoutProductsThePaywallShowsItsOwnTextsAndLinks() {
        // With no cached products the V2 dialog falls back to the paywall_prize_default string.
        val home = home()
        home.showPaywallV2()
        val paywall = home.shown<PaywallV2Dialog>()
        assertEquals(home.getString(R.string.paywall_prize_default), paywall.text(R.id.PrizeText))
        // Tapping the terms text opens WebActivity with the terms URL under "web_url".
        Host.tap(paywall.requireView().requireViewById(R.id.TermsText))
        val web = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        assertEquals(home.getString(R.string.terms_url), web.getStringExtra("web_url"))
    }

    /**
     * The application's private billing listener is reached so that test results can be delivered
     * as Play Billing would deliver them.
     */
    private fun purchases(): PurchasesUpdatedListener {
        val app = BackgroundRemoverApplication.instance
        return BackgroundRemoverApplication::class.java.getDeclaredField("purchasesUpdatedListener")
            .apply { isAccessible = true }.get(app) as PurchasesUpdatedListener
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    @Test
    fun aPurchaseMakesTheUserPremiumAndTurnsAdsAndPaywallsOff() {
        val home = home { it.subscriptionProducts = listOf(product("monthly_23_1", 4_990_000, "€4.99")) }
        val paywall = home.shown<PaywallV1Dialog>()
        // Tapping the primary plan launches the billing flow, and the application records this
        // dialog as paywallDialog.
        Host.tap(paywall.requireView().requireViewById(R.id.LayoutPrimaryPlan))
        // The billing flow was launched for this paywall: the application keeps it to dismiss it.
        assertEquals(paywall, BackgroundRemoverApplication::class.java.getDeclaredField("paywallDialog")
            .apply { isAccessible = true }.get(BackgroundRemoverApplication.instance))
        // Builds a purchase with an order id and the product id that was just offered.
        val bought = Host.purchase("GPA.1", "monthly_23_1")
        purchases().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), listOf(bought))
        assertTrue(LocalData.getInstance(home).isPremium)
        assertEquals(home.getString(R.string.purchase_success), ShadowToast.getTextOfLatestToast())
        // The dialog counts as closed once it has no dialog or is no longer added.
        Host.waitFor { paywall.dialog == null || !paywall.isAdded }

        // A new home after the purchase shows no paywall under "TAG", a hidden banner, and no home
        // interstitial.
        val again = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        Host.idle(1_000)
        assertNull(again.supportFragmentManager.findFragmentByTag("TAG"))
        assertEquals(View.GONE, again.requireViewById<View>(R.id.BannerLayout).visibility)
        assertFalse(AdsUtil.showHomeInterstitialAppbrainAd(again))
    }

    @Test
    fun cancelledAndFailedPurchasesSaySo() {
        val home = home()
        // A null purchase list goes with the cancel and error codes, as Play Billing sends on
        // failures. Each code has its own toast.
        purchases().onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null)
        assertEquals(home.getString(R.string.purchase_cancelled), ShadowToast.getTextOfLatestToast())
        purchases().onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), null)
        assertEquals(home.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast())
        // Neither failure makes the user premium.
        assertFalse(LocalData.getInstance(home).isPremium)
    }
}
