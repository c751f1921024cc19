/*
 * Robolectric tests of SplashAdRenderer drawing into a FrameLayout set as the activity's content.
 * The callback logs show, click and close in order, the paused main looper is advanced by hand to
 * drive timers and image loads, and jumpedTo checks each jump is an ACTION_VIEW intent and returns
 * its URL.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.ralterix.android.ad.core.R
import com.ralterix.android.ad.repository.model.SplashBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashAdRendererTest {

    private val events = mutableListOf<String>()
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout

    private val callback = object : SplashRenderCallback {
        override fun onAdShow(ad: SplashAd, width: Int, height: Int) {
            events += "show"
        }

        override fun onAdClose(ad: SplashAd) {
            events += "close"
        }

        override fun onAdClick(ad: SplashAd) {
            events += "click"
        }
    }

    @Before
    fun start() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    private fun render(bean: SplashBean) = SplashAdRenderer(activity, container).render(SplashAd(bean), callback)

    /**
     * Advances the main looper's clock by duration and runs all tasks due by then, so timers are
     * tested without real waiting.
     */
    private fun idle(duration: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /**
     * Each call takes one started activity off the queue, so a second call gives null unless
     * another jump happened.
     */
    private fun jumpedTo(): String? = shadowOf(activity).nextStartedActivity
        ?.also { assertEquals(Intent.ACTION_VIEW, it.action) }?.dataString

    /**
     * Writes a 4 by 4 red PNG into the cache directory and returns its path for use as an image
     * URL.
     */
    private fun png(name: String) = File(activity.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    @Test
    fun rendersImagesAndLogoTapClicksClosesAndJumps() {
        // Written from a fixed byte string; the test expects it to load as a GifDrawable although
        // its name ends in a query part.
        val gif = File(activity.cacheDir, "logo.gif?v=1").apply {
            writeBytes(("47494638396101000100800000000000ffffff21f90401000000002c00000000010001000002024401003b")
                .chunked(2).map { it.toInt(16).toByte() }.toByteArray())
        }.path
        render(SplashBean(png("top.png"), png("left.png"), gif, "web", "https://example.org/landing"))
        assertEquals(listOf("show"), events)
        val views = listOf(R.id.t, R.id.u, R.id.v).map { container.findViewById<ImageView>(it) }
        // Images load off the main thread, so the test polls up to 100 times 50 ms apart, about 5
        // s, draining the looper each time.
        repeat(100) {
            if (views.all { it.drawable != null }) return@repeat
            Thread.sleep(50)
            idle()
        }
        views.forEach { assertNotNull("" + it.id, it.drawable) }
        assertTrue(views[2].drawable is GifDrawable)
        assertEquals(View.VISIBLE, container.findViewById<View>(R.id.V).visibility)

        // Tapping the second image view reports click then close and opens jump_url.
        views[1].performClick()
        assertEquals(listOf("show", "click", "close"), events)
        assertEquals("https://example.org/landing", jumpedTo())
        // Six more seconds add no event, so the self close must not fire after an earlier close.
        idle(Duration.ofSeconds(6))
        assertEquals(3, events.size)
    }

    @Test
    fun closesByItselfAfterFiveSeconds() {
        render(SplashBean(jump_url = "https://example.org/landing"))
        idle(Duration.ofSeconds(4))
        assertEquals(listOf("show"), events)
        // One more second reaches five, which closes without a jump.
        idle(Duration.ofSeconds(1))
        assertEquals(listOf("show", "close"), events)
        assertNull(jumpedTo())
    }

    @Test
    fun closeButtonClosesWithoutJumpAndLogosWithoutUrlDoNothing() {
        render(SplashBean(jump_url = "https://example.org/landing"))
        // With no image URLs this view does nothing when tapped.
        container.findViewById<View>(R.id.u).performClick()
        assertEquals(listOf("show"), events)
        container.findViewById<View>(R.id.V).performClick()
        idle(Duration.ofSeconds(6))
        assertEquals(listOf("show", "close"), events)
        assertNull(jumpedTo())
    }

    @Test
    fun shakeOverBothThresholdsClosesAndJumpsOnce() {
        val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Added before render so the renderer finds an accelerometer to listen to.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensorManager).addSensor(sensor)
        render(SplashBean(jump_url = "https://example.org/shake", isShakeEnabled = true, trigger = 15, angle = 30))
        val shake = { x: Float, y: Float, z: Float ->
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(1).setValues(floatArrayOf(x, y, z)).build()
            )
        }
        shake(0f, 0f, 9.8f) // at rest
        shake(25f, 1f, 0f) // strong, but along x: angle under the threshold
        assertEquals(listOf("show"), events)

        // Its magnitude √450 ≈ 21.2 is above the trigger of 15 and the vector is 45 degrees off
        // the x axis; the repeat must not close or jump again.
        shake(15f, 15f, 0f)
        shake(15f, 15f, 0f)
        assertEquals(listOf("show", "close"), events)
        assertEquals("https://example.org/shake", jumpedTo())
        assertNull(jumpedTo())
    }
}
