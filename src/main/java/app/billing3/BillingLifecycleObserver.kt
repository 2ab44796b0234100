/*
 * Ties the billing client's connection to a lifecycle. onStart initialises the BillingManager
 * client with the application context, and onStop ends that client's connection. Exceptions from
 * either step are caught and logged, not rethrown.
 */
package app.billing3

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.billing.BillingManager
import com.pelririx.android.stats.logging.loge
import java.lang.ref.WeakReference

/**
 * LifeCycle Observer for managing [BillingManager] lifecycle
 */
class BillingLifecycleObserver(context: Context) : DefaultLifecycleObserver {

    private val contextRef = WeakReference<Context>(context.applicationContext)

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // When the weak reference has been cleared, get() returns null, and the run branch only
        // logs that the client was not started.
        contextRef.get()?.let {
            try {
                BillingManager.initBillingClient(it, true)
            } catch (e: Exception) {
                // The logged message is the exception's own message, or a fixed onStart text when
                // that message is null.
                loge(e, ApplicationStartErrorMessage(e))
            }

        } ?: run {
            // no context available: the billing client is not started
            BillingStartLogger()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        try {
            // The safe call skips this step when no billing client exists.
            BillingManager.billingClient?.endConnection()
        } catch (e: Exception) {
            loge(e, ApplicationStopErrorMessage(e))
        }
        super.onStop(owner)
    }
}
