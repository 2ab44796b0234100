/*
 * Shows a full-screen subscription paywall dialog: it reads the stored product list and
 * configuration from LocalData, fills in the price, title and button texts, and starts the
 * purchase flow when the main plan is tapped. All setup happens in onViewCreated, after the
 * binding exists. The product with id monthly_22 supplies its first offer's pricing phases; the
 * formatted price and a doubled amount from doublePrice fill string resources picked by the plan
 * type setting. Plan taps go through launchSubscription to the application instance, and the terms
 * and privacy links open through the hosting activity.
 */
package com.valreno.removebackgroundimage.ui.paywall.v2

import android.content.Context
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
import com.valreno.removebackgroundimage.databinding.FragmentPaywallV2Binding
import com.valreno.removebackgroundimage.util.listeners.getHtmlSpannedString
import com.valreno.removebackgroundimage.util.listeners.setExtendedClickListener
import com.valreno.removebackgroundimage.util.ui.BackgroundRemoverActivity
import java.math.RoundingMode
import java.text.DecimalFormat

class PaywallV2Dialog : DialogFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter
     * throws NullPointerException outside that window.
     */
    private var _binding: FragmentPaywallV2Binding? = null
    private val binding
        get() = _binding!!

    companion object {
        fun newInstance(): PaywallV2Dialog {
            return PaywallV2Dialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog window is built, so the paywall uses the
        // full-screen theme.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Whether back presses or outside taps can dismiss the paywall comes from the stored
        // configuration, read each time the view is created.
        isCancelable = LocalData.getInstance(context).configuration.paywallCancelable
        _binding = FragmentPaywallV2Binding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference keeps the destroyed view hierarchy from being held by the
        // fragment, which can outlive its view.
        _binding = null
    }

    /**
     * Forwards to the Context extension so each branch below can pass the format arguments
     * straight through.
     */
    private fun getHtmlSpannedString(context: Context, id: Int, vararg args: Any) = context.getHtmlSpannedString(id, *args)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val localData = LocalData.getInstance(context)
            val monthlyProduct =
                localData.subscriptionProducts?.find { it.productId == "monthly_22" }
            val configuration = localData.configuration
            // If the monthly_22 product is not in the stored list, the price texts keep their
            // layout defaults and tapping the plan does nothing.
            monthlyProduct?.let { product ->
                val productPlanOnePricePhase =
                    product.subscriptionOfferDetails?.firstOrNull()?.pricingPhases
                // Falls back to the literal "0" when there is no offer or phase, so the string
                // formats still get an argument.
                val productPricePhaseString =
                    productPlanOnePricePhase?.pricingPhaseList?.firstOrNull()?.formattedPrice
                        ?: "0"
                // Plan type 1 picks the yearly wording, 2 monthly and 3 weekly, and any other
                // value falls back to yearly; each gets the formatted price and the doubled
                // amount.
                binding.PrizeText.text = when (localData.configuration.paywallPlanOneTypeV2) {
                    1 -> getHtmlSpannedString(
                        requireContext(),
                        R.string.paywall_v2_prize_year,
                        productPricePhaseString,
                        doublePrice(productPlanOnePricePhase)
                    )

                    2 -> getHtmlSpannedString(
                        requireContext(),
                        R.string.paywall_v2_prize_month,
                        productPricePhaseString,
                        doublePrice(productPlanOnePricePhase)
                    )

                    3 -> getHtmlSpannedString(
                        requireContext(),
                        R.string.paywall_v2_prize_week,
                        productPricePhaseString,
                        doublePrice(productPlanOnePricePhase)
                    )

                    else -> getHtmlSpannedString(
                        requireContext(),
                        R.string.paywall_v2_prize_year,
                        productPricePhaseString,
                        doublePrice(productPlanOnePricePhase)
                    )
                }
                // Uses the same type mapping as the price text so the button wording matches the
                // label above it.
                binding.PrimaryPlanText.text =
                    when (localData.configuration.paywallPlanOneTypeV2) {
                        1 -> getHtmlSpannedString(
                            requireContext(),
                            R.string.paywall_v2_button_year,
                            productPricePhaseString,
                            doublePrice(productPlanOnePricePhase)
                        )

                        2 -> getHtmlSpannedString(
                            requireContext(),
                            R.string.paywall_v2_button_month,
                            productPricePhaseString,
                            doublePrice(productPlanOnePricePhase)
                        )

                        3 -> getHtmlSpannedString(
                            requireContext(),
                            R.string.paywall_v2_button_week,
                            productPricePhaseString,
                            doublePrice(productPlanOnePricePhase)
                        )

                        else -> getHtmlSpannedString(
                            requireContext(),
                            R.string.paywall_v2_button_year,
                            productPricePhaseString,
                            doublePrice(productPlanOnePricePhase)
                        )
                    }
            }

            if (configuration.paywallButtonCloseAvailableV2) {
                binding.CloseButton.visibility = View.VISIBLE
            } else {
                binding.CloseButton.visibility = View.GONE
            }

            // The English title acts as a switch: the "default" value keeps the layout's own title
            // for every language.
            if (configuration.paywallTitleEn != "default") {
                binding.TitleText.text = when (LocalData.getInstance(context).language) {
                    0 -> configuration.paywallTitleEn //English
                    1 -> configuration.paywallTitleEs //Spanish
                    2 -> configuration.paywallTitlePt //Portuguese
                    else -> configuration.paywallTitleEn //English
                }
            }

            binding.CloseButton.setExtendedClickListener {
                // Allowing state loss lets the close tap dismiss the dialog even if the activity
                // has already saved its state.
                dismissAllowingStateLoss()
            }

            binding.LayoutPrimaryPlan.setExtendedClickListener {
                // Captures the product found above, which may be null; launchSubscription then
                // returns without doing anything.
                launchSubscription(monthlyProduct)
            }

            binding.TermsText.setExtendedClickListener {
                try {
                    (activity as BackgroundRemoverActivity).launchWebActivity(
                        getString(R.string.terms_url),
                        binding.TermsText.text.toString()
                    )
                } catch (e: ClassCastException) {
                    // Only a host of type BackgroundRemoverActivity can open the web page, so with
                    // any other host the tap just logs the exception.
                    e.printStackTrace()
                }
            }

            binding.PrivacyText.setExtendedClickListener {
                try {
                    (activity as BackgroundRemoverActivity).launchWebActivity(
                        getString(R.string.privacy_policy_url),
                        binding.PrivacyText.text.toString()
                    )
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }

        } catch (e: NullPointerException) {
            //Catch without show anything.
            dismissAllowingStateLoss()
        } catch (e: ArrayIndexOutOfBoundsException) {
            // A missing value or a bad index anywhere in setup closes the paywall instead of
            // showing a half-filled screen.
            dismissAllowingStateLoss()
        }
    }

    private fun launchSubscription(product: ProductDetails?) {
        if (product == null) return

        val productParams = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(product)
                .setOfferToken(product.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: "")
                .build()
        )

        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(productParams)
            .build()

        // This dialog is passed along with the billing parameters, together with the current
        // activity cast to AppCompatActivity.
        BackgroundRemoverApplication.instance
            .launchSubscription(requireActivity() as AppCompatActivity, params, this)

    }

    private fun doublePrice(productPricePhase: ProductDetails.PricingPhases?): String {
        val priceAmount =
            productPricePhase?.pricingPhaseList?.firstOrNull()?.priceAmountMicros ?: 0L

        // Converts micros to currency units and doubles the result, for example 2,500,000 micros
        // becomes 2.5 and then 5.0.
        val realPriceAmount = (priceAmount.toFloat() / 1000000) * 2

        // The pattern drops trailing zeros and keeps at most two decimals, so 5.0 formats as "5";
        // the separator follows the default locale.
        val number = DecimalFormat("#.##")
        // Rounding DOWN cuts off extra digits instead of rounding them, so the doubled price shown
        // is never above the computed amount.
        number.roundingMode = RoundingMode.DOWN

        return number.format(realPriceAmount)
    }

}
