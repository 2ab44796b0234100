/*
 * Application class that sets up stats, Firebase, OneSignal, RevenueCat and Google Play Billing at
 * process start, and keeps premium status in LocalData. onCreate stores the singleton and builds a
 * BillingClient. Once that client is connected, it queries active subscriptions, purchase history
 * and three subscription products. Purchase results from launchSubscription come back through
 * purchasesUpdatedListener, which marks the user premium, acknowledges purchased items and shows a
 * toast. isBillingClientConnected is shared state: the query methods read it and reconnect before
 * retrying.
 */
package com.valreno.removebackgroundimage

import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pelririx.android.billing.PelririxBillingStats
import com.pelririx.android.stats.PelririxStats
import com.google.firebase.analytics.FirebaseAnalytics
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.business.data.remote.sashido.RemoteSashidoData
import com.onesignal.OneSignal
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

class BackgroundRemoverApplication : MultiDexApplication() {

    /**
     * Set by launchSubscription and dismissed once a purchase is acknowledged. Only the most
     * recent dialog is held.
     */
    private var paywallDialog: DialogFragment? = null
    /**
     * Set true when billing setup finishes, whatever its response code, and false on disconnect.
     * The query methods read it to decide whether to reconnect first.
     */
    private var isBillingClientConnected: Boolean = false

    companion object{
        const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
        const val REVENUE_CAT = "YOUR_REVENUECAT_API_KEY"

        /**
         * Assigned at the start of onCreate. Reading them before the application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: BackgroundRemoverApplication
        lateinit var lifecycleListener: BackgroundRemoverApplicationLifecycleListener
    }

    lateinit var billingClient: BillingClient

    override fun onCreate() {
        super.onCreate()
        instance = this
        lifecycleListener = BackgroundRemoverApplicationLifecycleListener(this)
        initializePelririx()
        initializeOneSignal()
        initializeRevenueCat()
        initializeBillingClient()
        RemoteSashidoData.connectRemoteData(this)
        // Registered last, after the SDKs are initialised and the billing connection has been
        // started.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleListener)
    }

    private fun initializeOneSignal(){
        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)

        // OneSignal Initialization
        OneSignal.initWithContext(this)
        OneSignal.setAppId(ONESIGNAL_APP_ID)
    }

    private fun initializeRevenueCat(){
        Purchases.logLevel = LogLevel.DEBUG
        // Observer mode lets RevenueCat record purchases while this class makes and acknowledges
        // them through its own BillingClient.
        Purchases.configure(PurchasesConfiguration.Builder(this, REVENUE_CAT).observerMode(true).build())
        Purchases.sharedInstance.collectDeviceIdentifiers()
    }

    private fun initializePelririx(){
        PelririxBillingStats.initialise(this)
        PelririxStats.listenToFirebaseEvents { eventName, bundle ->
            FirebaseAnalytics.getInstance(this@BackgroundRemoverApplication).logEvent(eventName,bundle)
        }
    }

    /**
     * Example: an OK response holding one PURCHASED and one PENDING item sets premium,
     * acknowledges only the purchased one and shows the success toast. An OK response with a null
     * or empty list falls to the else branch and shows the error toast.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()){
                if (purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                    LocalData.getInstance(this).setIsPremium(true)
                }
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
                Toast.makeText(this, getString(R.string.purchase_success), Toast.LENGTH_LONG).show()
            }else{
                // An IllegalStateException raised while showing the toast is swallowed, so the
                // listener returns normally.
                try {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
                        Toast.makeText(this, getString(R.string.purchase_cancelled), Toast.LENGTH_LONG).show()
                    }else{
                        Toast.makeText(this, getString(R.string.purchase_error), Toast.LENGTH_LONG).show()
                    }
                }catch (e: IllegalStateException){}

            }
        }

    private fun initializeBillingClient() {
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        // Runs only if setup returns OK. The last two queries re-check the connection flag
        // themselves.
        connectBillingClient {
            getSubscriptionStatus()
            clearGooglePlayStoreBillingCacheIfPossible()
            getSubscriptionProducts()
        }
    }

    private fun connectBillingClient(onSuccess: () -> Unit) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                isBillingClientConnected = true
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    onSuccess.invoke()
                }
            }

            override fun onBillingServiceDisconnected() {
                // Called when the connection to the billing service is lost.
                isBillingClientConnected = false
            }
        })
    }

    /**
     * Overwrites premium with whether any active subscription is PURCHASED, so an empty list
     * clears premium. The BillingResult is ignored.
     */
    private fun getSubscriptionStatus() {
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        billingClient.queryPurchasesAsync(queryPurchasesParams) { _, list ->
            LocalData.getInstance(this).setIsPremium(list.any { it.purchaseState == Purchase.PurchaseState.PURCHASED })
        }
    }

    private fun clearGooglePlayStoreBillingCacheIfPossible() {
        if (isBillingClientConnected) {
            val queryPurchaseParams = QueryPurchaseHistoryParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS).build()
            // The history result is discarded; the call is made only for its side effect.
            billingClient.queryPurchaseHistoryAsync(queryPurchaseParams) { _, _ -> }
        } else {
            // Not connected: reconnect, then retry only if setup reports OK. A setup that isn't OK
            // still sets the flag, but the retry doesn't run.
            connectBillingClient {
                clearGooglePlayStoreBillingCacheIfPossible()
            }
        }
    }

    /**
     * Details go to LocalData only when the response is OK and at least one product comes back.
     * Otherwise the stored products are left untouched.
     */
    fun getSubscriptionProducts() {
        if (isBillingClientConnected) {
            val productList = ArrayList<QueryProductDetailsParams.Product>()
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("monthly_23_1")
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("weekly_23_1")
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("monthly_22")
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()
            billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
                // check billingResult
                // process returned productDetailsList
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                    LocalData.getInstance(this).setSubscriptionProducts(productDetailsList)
                }
            }
        } else {
            connectBillingClient {
                getSubscriptionProducts()
            }
        }
    }

    /**
     * The dialog is stored before the flow starts so that handlePurchase can dismiss it. The
     * outcome arrives later in purchasesUpdatedListener.
     */
    fun launchSubscription(
        activity: AppCompatActivity,
        billingFlowParams: BillingFlowParams,
        paywallDialog: DialogFragment
    ) {
        this@BackgroundRemoverApplication.paywallDialog = paywallDialog
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Only PURCHASED items that are not yet acknowledged get acknowledged. Pending or
            // already acknowledged purchases don't dismiss the paywall.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // The dialog is dismissed whatever the acknowledgement result.
                // dismissAllowingStateLoss lets it close even after the activity has saved its
                // state.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                    paywallDialog?.dismissAllowingStateLoss()
                }
            }
        }
    }
}
