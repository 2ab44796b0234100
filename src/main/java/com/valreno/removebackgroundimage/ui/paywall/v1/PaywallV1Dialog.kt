/*
 * Shows a full-screen subscription paywall that fills two plan buttons with prices from cached
 * subscription products and starts the billing flow when one is tapped. onCreateView sets
 * cancelability from the stored configuration and inflates the view binding. onViewCreated then
 * finds both products by id, picks a price label by the configured plan type, sets the title by
 * language, and wires the listeners. The binding exists only between onCreateView and
 * onDestroyView. launchSubscription hands the application object billing parameters built from a
 * product's first offer.
 */
package com.valreno.removebackgroundimage.ui.paywall.v1

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.valreno.removebackgroundimage.BackgroundRemoverApplication
import com.valreno.removebackgroundimage.R
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.databinding.FragmentPaywallV1Binding
import com.valreno.removebackgroundimage.util.listeners.setExtendedClickListener
import com.valreno.removebackgroundimage.util.ui.BackgroundRemoverActivity

class PaywallV1Dialog : DialogFragment() {

    private var _binding: FragmentPaywallV1Binding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only view-lifetime code and
     * listeners may use it.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen style
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    /**
     * Cancelability is re-read from configuration each time the view is created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Configurar si el paywall es cancelable
        isCancelable = LocalData.getInstance(context).configuration.paywallCancelable

        // Inflar el layout
        _binding = FragmentPaywallV1Binding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, because the fragment can outlive its
        // views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            val localData = LocalData.getInstance(context)
            // A null product list becomes empty, so both products resolve to null. Both price
            // blocks are then skipped and the labels keep their layout text. Plan taps also do
            // nothing, because launchSubscription ignores null.
            val products = localData.subscriptionProducts.orEmpty()
            val configuration = localData.configuration

            // Obtener los productos de suscripción
            val product1 = products.firstOrNull { it.productId == "monthly_23_1" }
            val product2 = products.firstOrNull { it.productId == "weekly_23_1" }

            // Actualizar el precio del plan principal
            product1?.let {
                // The price comes from the first pricing phase of the first offer, with "0" when
                // any link in that chain is missing.
                val priceText = it.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: "0"
                // Plan type 1 means yearly, 2 monthly and 3 weekly, and any other value falls back
                // to yearly. For example, type 3 with a price of "$2.99" fills the weekly string.
                binding.PrizeText.text = when (localData.configuration.paywallPlanOneTypeV1) {
                    1 -> getString(R.string.paywall_prize_year, priceText)
                    2 -> getString(R.string.paywall_prize_month, priceText)
                    3 -> getString(R.string.paywall_prize_week, priceText)
                    else -> getString(R.string.paywall_prize_year, priceText)
                }
            }

            // Actualizar el precio del plan secundario
            product2?.let {
                val price2Text = it.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: "0"
                // The secondary plan uses the same type-to-string mapping with its own button
                // strings.
                binding.SecondaryPlanText.text = when (localData.configuration.paywallPlanTwoTypeV1) {
                    1 -> getString(R.string.paywall_button_plan2_year, price2Text)
                    2 -> getString(R.string.paywall_button_plan2_month, price2Text)
                    3 -> getString(R.string.paywall_button_plan2_week, price2Text)
                    else -> getString(R.string.paywall_button_plan2_year, price2Text)
                }
            }

            // Configurar la visibilidad del botón de cerrar
            binding.CloseButton.visibility = if (configuration.paywallButtonCloseAvailable) View.VISIBLE else View.GONE

            // Configurar el texto del título si es diferente de "default"
            if (configuration.paywallTitleEn != "default") {
                // Language 0 picks English, 1 Spanish and 2 Portuguese, with English for anything
                // else. The replacement happens only when the English title is not "default",
                // whatever the other titles hold.
                binding.TitleText.text = when (LocalData.getInstance(context).language) {
                    0 -> configuration.paywallTitleEn
                    1 -> configuration.paywallTitleEs
                    2 -> configuration.paywallTitlePt
                    else -> configuration.paywallTitleEn
                }
            }

            // Listeners para los botones
            binding.CloseButton.setExtendedClickListener { dismissAllowingStateLoss() }
            // Each listener captures the product resolved at view creation, which may be null.
            binding.LayoutPrimaryPlan.setExtendedClickListener { launchSubscription(product1) }
            binding.LayoutSecondaryPlan.setExtendedClickListener { launchSubscription(product2) }

            // Términos y privacidad
            binding.TermsText.setExtendedClickListener {
                // If the host activity is not a BackgroundRemoverActivity, the cast fails and the
                // tap only prints the stack trace.
                try {
                    (activity as BackgroundRemoverActivity)
                        .launchWebActivity(getString(R.string.terms_url), binding.TermsText.text.toString())
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }

            binding.PrivacyText.setExtendedClickListener {
                try {
                    (activity as BackgroundRemoverActivity)
                        .launchWebActivity(getString(R.string.privacy_policy_url), binding.PrivacyText.text.toString())
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }

        } catch (e: NullPointerException) {
            // A null dereference or index error during setup closes the dialog. Listeners attached
            // before the failure remain set.
            dismissAllowingStateLoss()
        } catch (e: ArrayIndexOutOfBoundsException) {
            dismissAllowingStateLoss()
        }
    }

    // ======================================
    // Función para lanzar la suscripción
    // ======================================
    private fun launchSubscription(product: ProductDetails?) {
        // A null product starts no billing flow.
        product?.let {
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(it)
                    .setOfferToken(it.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: "")
                    .build()
            )

            // The flow carries a single product. Its offer token falls back to an empty string
            // when the product has no subscription offers.
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            // Lanzar el flujo de suscripción
            BackgroundRemoverApplication.instance
                .launchSubscription(requireActivity() as AppCompatActivity, billingFlowParams, this)
        }
    }

    companion object {
        /**
         * The arguments bundle is empty, and the dialog reads no arguments.
         */
        fun newInstance(): PaywallV1Dialog = PaywallV1Dialog().apply {
            arguments = Bundle()
        }
    }
}
