/*
 * Shows a cancelable dialog with a sad and a happy image that lets the user rate the app. When
 * shown, it marks the confetti flow done in LocalData and logs a show_confetti analytics event.
 * Each tap sends a vote through BackgroundRemoverClient and dismisses the dialog. The happy tap
 * also hands control to the host activity, cast to RateDialogActions in onCreate, to open either a
 * paywall or the rate flow.
 */
package com.valreno.removebackgroundimage.ui.confetti

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.valreno.removebackgroundimage.business.data.local.LocalData
import com.valreno.removebackgroundimage.business.data.remote.bgremover.BackgroundRemoverClient
import com.valreno.removebackgroundimage.databinding.FragmentConfettiRateBinding
import com.valreno.removebackgroundimage.ui.home.HomeActivity
import com.valreno.removebackgroundimage.ui.rate.RateDialogActions
import com.valreno.removebackgroundimage.util.listeners.setExtendedClickListener

class ConfettiRateDialog : DialogFragment() {

    companion object {
        fun newInstance(): ConfettiRateDialog {
            return ConfettiRateDialog()
        }
    }

    private var _binding: FragmentConfettiRateBinding? = null
    private var callback: RateDialogActions? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The nullable cast gives null when no activity is attached, which leaves callback
            // null so a tap only votes. An activity of any other type throws, and the exception is
            // rethrown with a message naming the required interface.
            callback = activity as RateDialogActions?
        } catch (cce: ClassCastException) {
            throw ClassCastException(
                HomeActivity::class.java.canonicalName +
                    (" must implement " + RateDialogActions::class.java.canonicalName)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = true
        _binding = FragmentConfettiRateBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding getter would throw if it were used after the view is gone.
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is set as soon as the dialog is shown, so it holds even if the user dismisses
        // without tapping.
        LocalData.getInstance(requireContext()).confettiDone = true
        val firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        val bundle = Bundle()
        bundle.putString("content_type", "show_confetti")
        firebaseAnalytics.logEvent("select_content", bundle)

        binding.SadImage.setExtendedClickListener {
            vote("bad")
            dismissAllowingStateLoss()
        }

        binding.HappyImage.setExtendedClickListener {
            vote("good")
            val b = Bundle()
            b.putString("content_type", "rate_confetti")
            firebaseAnalytics.logEvent("select_content", b)

            val localData = LocalData.getInstance(context)
            // The paywall is chosen only when none was shown this session, the user is not premium
            // and the configuration allows it; a premium user, for example, always gets rate().
            if (!localData.paywallShowInSession && !localData.isPremium && localData.configuration.paywallAvailable) {
                callback?.happyPaywall()
            } else {
                callback?.rate()
            }
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // The window exists only once the dialog is created, so full width is applied here.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    private fun vote(rate: String) {
        BackgroundRemoverClient.vote(rate)
    }
}
