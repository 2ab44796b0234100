/*
 * Shows a cancelable rating prompt with two buttons, each reporting to the host activity through
 * RateDialogActions and then dismissing. AgreeButton calls rate, and ViewButton calls
 * happyPaywall. The activity is cast in onCreate, the view binding lives from onCreateView until
 * onDestroyView, and onStart stretches the window to full width.
 */
package com.valreno.removebackgroundimage.ui.rate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.valreno.removebackgroundimage.databinding.FragmentRateBinding
import com.valreno.removebackgroundimage.util.listeners.setExtendedClickListener

class RateDialog : DialogFragment() {

    companion object {
        fun newInstance(): RateDialog {
            return RateDialog()
        }
    }

    private var _binding: FragmentRateBinding? = null
    private var callback: RateDialogActions? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must implement RateDialogActions.
        callback = activity as RateDialogActions?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and outside taps close it without calling either callback.
        isCancelable = true
        // Inflated without a parent; the inflater and container passed in are not used.
        _binding = FragmentRateBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the binding does not hold the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.AgreeButton.setExtendedClickListener {
            callback?.rate()
            // Dismisses even if the host has already saved its state.
            dismissAllowingStateLoss()
        }
        // This button leads to happyPaywall, whatever its binding name suggests.
        binding.ViewButton.setExtendedClickListener {
            callback?.happyPaywall()
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Run in onStart, when the dialog window exists; a null dialog or window skips the resize.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
}
