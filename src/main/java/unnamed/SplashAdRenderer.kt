/*
 * Renders a self-hosted splash ad from a SplashBean into the given container and ends it through
 * one shared close lambda. render inflates the layout, and bindViews wires the images, the close
 * button, a countdown and, when enabled, an accelerometer shake detector; then the view is added
 * and the timer started. Timer finish, the close button, logo clicks and shake all go through
 * close. close cancels the timer, unregisters the sensor listener and reports onAdClose, and for
 * click-like exits with a jump URL it hands the URL to AdJumpHandler.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.RestrictTo

import com.bumptech.glide.Glide
import com.ralterix.android.ad.core.R
import com.ralterix.android.ad.repository.model.SplashBean

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

@RestrictTo(RestrictTo.Scope.LIBRARY)
class SplashAdRenderer(
    private val activity: Activity,
    private val adContainer: ViewGroup,
) : AdRenderer<SplashAd, SplashRenderCallback> {
    /**
     * Replaced by each bindViews call with a five-second timer whose one-second ticks only log;
     * close cancels and clears it.
     */
    private var countDownTimer: SplashCountDownTimer? = null
    /**
     * Lazy, so the system service is fetched only when shake is enabled, since close touches it
     * only through a non-null listener.
     */
    private val sensorManager: SensorManager by lazy { activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager }


    override fun render(ad: SplashAd, renderCallback: SplashRenderCallback) {
        val splashView = LayoutInflater.from(activity).inflate(
            R.layout.h, adContainer, false
        )

        bindViews(splashView, ad, renderCallback)

        // Reported before the view is attached, with 0 for both size arguments.
        renderCallback.onAdShow(ad, 0, 0)
        adContainer.addView(splashView)
        countDownTimer?.start()
    }

    /**
     * 绑定视图到界面并处理事件
     */
    private fun bindViews(
        splashView: View,
        ad: SplashAd,
        renderCallback: SplashRenderCallback
    ) {
        val bean: SplashBean = ad.splashBean()
        val topImg = splashView.findViewById<ImageView>(R.id.t)
        val leftLogo = splashView.findViewById<ImageView>(R.id.u)
        val rightLogo = splashView.findViewById<ImageView>(R.id.v)
        val closeBtn = splashView.findViewById<View>(R.id.V)

        // 晃动
        var splashSensorListener: SensorEventListener? = null

        // 关闭广告从外面统一处理，里面会根据点击事件或扭一扭回调
        val close = { isClick: Boolean ->
            countDownTimer?.cancel()
            countDownTimer = null
            splashSensorListener?.let { sensorManager.unregisterListener(it) }
            splashSensorListener = null

            renderCallback.onAdClose(ad)

            //广告类型为点击并且url不为空时，执行跳转
            if (isClick && !bean.jump_url.isNullOrEmpty()) {
                // A null jump_type is passed as an empty string.
                AdJumpHandler.jump(
                    activity, bean.jump_type ?: "", bean.jump_url
                )
            }
        }

        // 启动固定时间后回调关闭传false
        countDownTimer = SplashCountDownTimer(5,
            tick = { millisUntilFinished ->
                AdLogger.log(
                    "CJAdSdk.AdLoad.Splash",
                    "Splash tick left ${millisUntilFinished / 1000} s."
                )
            },
            onCompleted = { close(false) })

        // The detector calls close(true), so a shake can trigger the jump like a click, but no
        // onAdClick is reported for it.
        if (bean.isShakeEnabled) {
            splashSensorListener = ShakeDetector(
                accelerationThreshold = bean.trigger,
                angleThreshold = bean.angle,
                onSensorEventTrigger = { close(true) }
            ).also {
                sensorManager.registerListener(
                    it,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL
                )
            }
        }

        // Each image is optional; a null URL leaves its view empty and, for the two logos, without
        // a click listener.
        bean.img1_url?.let {
            loadImage(it, topImg)
        }

        bean.img2_url?.let {
            loadImage(it, leftLogo)
            // onAdClick is reported before close(true), so the click precedes onAdClose.
            leftLogo.setOnClickListener { handleImg2Click(renderCallback, ad, close, it) }
        }

        bean.img3_url?.let {
            loadImage(it, rightLogo)
            rightLogo.setOnClickListener { handleImg3Click(renderCallback, ad, close, it) }
        }

        closeBtn.visibility = View.VISIBLE
        // Passes false, so closing by the button never jumps.
        closeBtn.setOnClickListener { handleCloseClick(close, it) }
    }


    private fun handleImg2Click(
        renderCallback: SplashRenderCallback,
        ad: SplashAd,
        close: (Boolean) -> Unit,
        view: View,
    ) {
        renderCallback.onAdClick(ad)
        close(true)
    }

    private fun handleImg3Click(
        renderCallback: SplashRenderCallback,
        ad: SplashAd,
        close: (Boolean) -> Unit,
        view: View,
    ) {
        renderCallback.onAdClick(ad)
        close(true)
    }

    /**
     * 处理关闭按钮点击事件
     */
    private fun handleCloseClick(
        close: (Boolean) -> Unit, view: View
    ) {
        close(false)
    }

    /**
     * 加载图片
     */
    private fun loadImage(url: String, view: ImageView) {
        // Any URL containing ".gif" anywhere, e.g. "a.png?x=.gif", is loaded as an animated GIF.
        if (url.isEmpty()) return
        if (url.contains(".gif")) {
            Glide.with(view).asGif().load(url).into(view)
        } else {
            Glide.with(view).load(url).into(view)
        }
    }

    /**
     * Seconds become milliseconds as a Long with a fixed 1000 ms interval; for 5 the timer runs
     * 5000 ms, calls tick with the remaining time, then onCompleted.
     */
    class SplashCountDownTimer(
        countInSeconds: Int,
        private val tick: (Long) -> Unit,
        private val onCompleted: () -> Unit,
    ) : CountDownTimer(countInSeconds * 1000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tick(millisUntilFinished)
        }

        override fun onFinish() {
            onCompleted()
        }
    }

    /**
     * Fires at most once per instance: once triggered is set, later readings above both thresholds
     * are ignored.
     */
    class ShakeDetector(
        private val accelerationThreshold: Int,
        private val angleThreshold: Int,
        private val onSensorEventTrigger: () -> Unit,
    ) : SensorEventListener {
        private var triggered = false

        override fun onSensorChanged(event: SensorEvent) {
            val (x, y, z) = event.values
            // The magnitude includes gravity, so a device at rest already reads about 9.8 before
            // any shaking.
            val acceleration = sqrt((x * x + y * y + z * z).toDouble())
            val angle = computeAngle(x, y)
            // Both thresholds must be exceeded by the same reading; angleThreshold is compared
            // against the absolute tilt, which lies between 0 and 180.
            if (acceleration > accelerationThreshold && abs(angle) > angleThreshold && !triggered) {
                onSensorEventTrigger()
                triggered = true
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

        private fun computeAngle(x: Float, y: Float): Float {
            // atan2(y, x) in degrees: x = 0, y = 5 gives 90; x = -5, y = 0 gives 180.
            return Math.toDegrees(atan2(y.toDouble(), x.toDouble())).toFloat()
        }
    }
}
