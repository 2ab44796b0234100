package host

import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.TestEnvironment
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.util.inject.Injector
import sun.misc.Unsafe
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The test host's part of a device start: installs the manifest's content providers before
 * Application.onCreate (App Startup runs the SDK initializers from there), after resetting the
 * process-wide singletons that would otherwise outlive one test in the shared sandbox.
 */
class HostSetupPlugin(private val injector: Injector) : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        (injector.getInstance(TestEnvironment::class.java) as AndroidTestEnvironment).setInstallContentProviders(true)
        setStatic("androidx.startup.AppInitializer", "sInstance", null)
        setStatic("androidx.work.impl.WorkManagerImpl", "sDefaultInstance", null)
        setStatic("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance", null)
        val owner = Class.forName("androidx.lifecycle.ProcessLifecycleOwner")
        setStatic(owner.name, "newInstance", owner.getDeclaredConstructor().apply { isAccessible = true }.newInstance())
        (field("androidx.lifecycle.LifecycleDispatcher", "initialized").get(null) as AtomicBoolean).set(false)
        // Each test starts the app as a new process would: the app's and the SDKs' singletons are cleared.
        PROCESS_STATE.forEach { (className, names) -> names.forEach { setStatic(className, it, null) } }
        setStatic("com.pelririx.android.stats.PelririxStats", "earlyFirebaseEventsList", ArrayList<Any>())
        val parse = Class.forName("com.parse.Parse", true, javaClass.classLoader)
        if (parse.getDeclaredMethod("isInitialized").apply { isAccessible = true }.invoke(null) == true) {
            try {
                parse.getDeclaredMethod("destroy").apply { isAccessible = true }.invoke(null)
            } catch (e: java.lang.reflect.InvocationTargetException) {
                // A command cache that the last test's app built in the background once its permissions were
                // reset has no connectivity notifier, so destroy stops there: the rest of it is done here.
                val core = Class.forName("com.parse.ParseCorePlugins", true, javaClass.classLoader)
                core.getDeclaredMethod("reset").apply { isAccessible = true }.invoke(core.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null))
                Class.forName("com.parse.ParsePlugins", true, javaClass.classLoader).getDeclaredMethod("reset").apply { isAccessible = true }.invoke(null)
            }
        }
    }

    private fun field(className: String, name: String) =
        Class.forName(className, true, javaClass.classLoader).getDeclaredField(name).apply { isAccessible = true }

    private fun setStatic(className: String, name: String, value: Any?) {
        val f = field(className, name)
        val base = UNSAFE.staticFieldBase(f)
        val offset = UNSAFE.staticFieldOffset(f)
        if (f.type == Boolean::class.javaPrimitiveType) UNSAFE.putBooleanVolatile(base, offset, value == true)
        else UNSAFE.putObjectVolatile(base, offset, value)
    }

    private companion object {
        val PROCESS_STATE = mapOf(
            "com.pelririx.android.stats.PelririxStats" to listOf("firebaseEventCallback", "hasInitialised"),
            "com.pelririx.android.stats.StatsUtils" to listOf("dbInstance", "localPrefs"),
            "com.pelririx.android.billing.PelririxBillingStats" to listOf("isInitialized"),
            "app.billing.BillingManager" to listOf("localPrefs", "billingClient", "historyFetched", "currentFetched"),
            "app.billing3.ProcessUtils" to listOf("billingPrefs"),
            "app.net.GlobalState" to listOf("active", "ready"),
            "com.valreno.removebackgroundimage.business.data.local.LocalData" to
                listOf("instance", "configuration", "subscriptionProducts"),
        )
        val UNSAFE: Unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
    }
}
