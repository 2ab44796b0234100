package app.stats3

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.logging.loge
import java.lang.ref.WeakReference

/**
 * Observer for app lifecycle to log DAU event when app has opened
 */
class ApplicationStatsObserver(context: Context) : DefaultLifecycleObserver {

    /**
     * Holds only the application context, weakly, so no activity is retained; the reference can be
     * cleared before onStart runs.
     */
    private val contextRef = WeakReference<Context>(context.applicationContext)

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        contextRef.get()?.let { context ->
            try {
                // send daily active user if daily active user has not been submitted yet
                StatsUtils.addDausIfMissing(context)
            } catch (e: Exception) {
                // Failures are logged and reported as a separate event, never rethrown out of the
                // lifecycle callback.
                loge(e, ObserverErrorMessage(e))
                PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_DAU_CAUGHT)
            }
        } ?: run {
            // no context available: nothing is sent
            DauStartLogger()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
