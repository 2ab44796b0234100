/*
 * Shows a policy dialog that cannot be cancelled, with two buttons that report to the host
 * activity through PolicyDialogActions. The activity is cast in onCreate, the view binding lives
 * from onCreateView until onDestroyView, and onStart stretches the window to full width. Agreeing
 * reports and then dismisses, while viewing reports and keeps the dialog open.
 */
package com.valreno.removebackgroundimage.ui.policy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.valreno.removebackgroundimage.databinding.FragmentPolicyBinding
import com.valreno.removebackgroundimage.util.listeners.setExtendedClickListener

class PolicyDialog : DialogFragment() {

    companion object {
        fun newInstance(): PolicyDialog {
            return PolicyDialog()
        }
    }

    private var _binding: FragmentPolicyBinding? = null
    private var callback: PolicyDialogActions? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must implement PolicyDialogActions.
        callback = activity as PolicyDialogActions?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and outside taps do not close it, so within the dialog only Agree dismisses
        // it.
        isCancelable = false
        // Inflated without a parent; the inflater and container passed in are not used.
        _binding = FragmentPolicyBinding.inflate(LayoutInflater.from(context))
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
            callback?.agreePolicy()
            // Dismisses even if the host has already saved its state.
            dismissAllowingStateLoss()
        }
        binding.ViewButton.setExtendedClickListener {
            callback?.viewPolicy()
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
