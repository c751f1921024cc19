/*
 * Robolectric tests of RewardVideoRenderer: the test plays the viewer's part by calling the
 * listener that render set on the ad. The callback appends each event to events, so assertions
 * check their exact order, and the overlay provider tags its view so a test can see it was created
 * and later removed.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.ralterix.android.ad.core.AdConfig
import com.ralterix.android.ad.core.AdSdk
import com.ralterix.android.ad.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RewardVideoRendererTest {

    private val events = mutableListOf<String>()
    private lateinit var activity: Activity

    private val callback = object : RewardRenderCallback {
        override fun onAdShow(ad: RewardAd, width: Int, height: Int) {
            events += "show ${ad.requestId}"
        }

        override fun onRewarded() {
            events += "rewarded"
        }

        override fun onError(code: Int) {
            events += "error $code"
        }
    }

    @Before
    fun start() {
        val overlay = object : AdConfig.RewardOverlayProvider {
            override fun createView(inflater: LayoutInflater) = View(inflater.context)
            override fun onViewCreated(view: View) {
                view.tag = "created"
            }
        }
        AdSdk.init(RuntimeEnvironment.getApplication(), AdConfig(overlay))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Returns the listener render set on the ad, or null if it set none.
     */
    private fun show(ready: Boolean = true): TTRewardVideoAd.RewardAdInteractionListener? {
        // The eCPM string 1250.5 should appear as price=1250.5 in both report lines.
        val tt = TTRewardVideoAd(ready, "1250.5", "pangle")
        RewardVideoRenderer(activity).render(RewardAd("req-1", tt), callback)
        return tt.listener
    }

    @Test
    fun rewardThenCloseReportsShowsOverlayAndRewards() {
        // Cleared so the count of two report lines covers only this render.
        ShadowLog.clear()
        val listener = show()!!
        assertEquals(listOf("show req-1"), events)
        assertEquals("created", activity.findViewById<View>(R.id.q).tag)
        val reports = ShadowLog.getLogsForTag("CJAdSdk.Report").map { it.msg }
        assertEquals(2, reports.size)
        assertTrue(reports.all { "adn=pangle" in it && "type=RewardVideo" in it && "price=1250.5" in it })
        // The second line is the status report, carrying the request id.
        assertTrue(reports[1].contains("requestId=req-1 status=AdShowed"))

        listener.onRewardArrived(true, 0, null)
        listener.onAdClose()
        assertEquals(listOf("show req-1", "rewarded"), events)
        // Closing must take the overlay off the activity.
        assertNull(activity.findViewById(R.id.q))
    }

    @Test
    fun eachFailureGivesItsCode() {
        // A not-ready ad should fail at once with -1 and a toast, before any show event.
        show(ready = false)
        assertEquals(listOf("error -1"), events)
        assertNotNull(ShadowToast.getTextOfLatestToast())

        show()!!.onAdClose()
        assertEquals("error 0", events.last())
        assertNull(activity.findViewById(R.id.q))

        // A reward that arrives but is not valid still ends as error 0 on close.
        show()!!.apply { onRewardArrived(false, 0, null) }.onAdClose()
        assertEquals("error 0", events.last())

        // Reset so the next check sees only a toast from the video error.
        ShadowToast.reset()
        show()!!.onVideoError()
        assertEquals("error -2", events.last())
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }
}
