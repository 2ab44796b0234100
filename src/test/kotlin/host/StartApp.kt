/*
 * Drives the app from its launcher activity with the loopback servers up, following each activity
 * it starts until a shown dialog appears or 60 s pass. Every 50 ms it runs the main looper and
 * checks the current activity for a dialog fragment with a view; if there is none, it takes the
 * next started activity. Each screen reached is printed with Host.texts and saved as a numbered
 * PNG.
 */
package host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command: runs the app from the manifest's launcher activity, as a first-time user
 * would, with the stand-in servers up, to the first screen that waits for the person. Each screen
 * reached is printed with its visible texts and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Counts the screens shown so far; it numbers both the printed heading and the PNG name.
     */
    private var screens = 0

    @Test
    fun start() {
        StandInServers.start()
        val app = Host.application()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = launch(launcher)
        show(activity, null)
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            // The real sleep gives background threads time to answer, since idling the looper only
            // advances fake time.
            Thread.sleep(50)
            val dialog = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
                ?.filterIsInstance<DialogFragment>()?.firstOrNull { it.view != null }
            // The first dialog that has a view ends the run: it is the screen waiting for the
            // person.
            if (dialog != null) {
                show(activity, dialog)
                return
            }
            // nextStartedActivity removes the intent from the queue, so each start is launched
            // once.
            val next = shadowOf(app).nextStartedActivity ?: continue
            activity = launch(next)
            show(activity, null)
        }
        println("No further screen within 60 s: ${activity.javaClass.simpleName} waits for the person.")
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: android.content.Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun show(activity: Activity, dialog: DialogFragment?) {
        ShadowLooper.idleMainLooper()
        val root = dialog?.requireView() ?: activity.window.decorView
        val name = dialog?.javaClass?.simpleName?.let { "$it over ${activity.javaClass.simpleName}" } ?: activity.javaClass.simpleName
        println("== Screen ${++screens}: $name")
        Host.texts(root).forEach { println("   $it") }
        val width = 1080
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        // The height is at least 1 because a bitmap cannot be created with zero height.
        root.layout(0, 0, width, root.measuredHeight.coerceAtLeast(1))
        val bitmap = Bitmap.createBitmap(width, root.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // For example, screen 3 named "PolicyDialog over SplashActivity" is saved as
        // target/screens/03-PolicyDialog_over_SplashActivity.png.
        val file = File("target/screens/%02d-%s.png".format(screens, name.replace(' ', '_')))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: $file")
    }
}
