/*
 * Shows a cancelable premium offer whose single tap target reports to the host activity through
 * PremiumDialogActions and then dismisses. The activity is cast in onCreate, the view binding
 * lives from onCreateView until onDestroyView, and onStart stretches the window to full width.
 */
package com.valreno.removebackgroundimage.ui.premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.valreno.removebackgroundimage.databinding.FragmentPremiumBinding
import com.valreno.removebackgroundimage.util.listeners.setExtendedClickListener

class PremiumDialog : DialogFragment() {

    companion object {
        fun newInstance(): PremiumDialog {
            return PremiumDialog()
        }
    }

    private var _binding: FragmentPremiumBinding? = null
    private var callback: PremiumDialogActions? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must implement PremiumDialogActions.
        callback = activity as PremiumDialogActions?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and outside taps close it without calling becomePremium.
        isCancelable = true
        // Inflated without a parent; the inflater and container passed in are not used.
        _binding = FragmentPremiumBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the binding does not hold the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The whole AgreeLayout is the tap target, not a single button.
        binding.AgreeLayout.setExtendedClickListener {
            callback?.becomePremium()
            // Dismisses even if the host has already saved its state.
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
