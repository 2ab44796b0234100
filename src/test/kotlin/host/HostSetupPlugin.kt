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
    }

    private fun field(className: String, name: String) =
        Class.forName(className, true, javaClass.classLoader).getDeclaredField(name).apply { isAccessible = true }

    private fun setStatic(className: String, name: String, value: Any?) {
        val f = field(className, name)
        UNSAFE.putObjectVolatile(UNSAFE.staticFieldBase(f), UNSAFE.staticFieldOffset(f), value)
    }

    private companion object {
        val UNSAFE: Unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
    }
}
