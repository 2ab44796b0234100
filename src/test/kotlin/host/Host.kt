package host

import android.app.Application
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.Properties

/**
 * What a device does for the app and Robolectric does not: the manifest's permissions are granted
 * before the application starts.
 */
object Host {
    fun application(): Application {
        val shadow = Shadow.extract<Any>(InstrumentationRegistry.getInstrumentation())
        shadow.javaClass.getDeclaredMethod("grantPermissions", Array<String>::class.java)
            .apply { isAccessible = true }
            .invoke(shadow, manifestPermissions())
        return RuntimeEnvironment.getApplication()
    }

    /** Runs the main looper until the condition holds, as the device would while the person waits. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun manifestPermissions(): Array<String> {
        val config = Properties().apply {
            Host::class.java.getResourceAsStream("/com/android/tools/test_config.properties").use { load(it) }
        }
        val manifest = File(config.getProperty("android_merged_manifest")).readText()
        return Regex("<uses-permission android:name=\"([\\w.]+)\"").findAll(manifest).map { it.groupValues[1] }.toList().toTypedArray()
    }
}
