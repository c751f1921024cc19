/*
 * Robolectric tests of the lifecycle wiring from AdSdk.init: a resumed activity becomes AdCore's
 * top activity, and the business id from AdConfigCache shows as a tv_bid label in the activity's
 * content frame. The id lives in a process-wide object, so it is cleared after each test.
 */
package com.ralterix.android.ad.core

import android.app.Activity
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.ralterix.android.ad.repository.localcache.AdConfigCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DisplayUtils

@RunWith(RobolectricTestRunner::class)
class AdSdkTest {

    @Before
    fun start() {
        AdSdk.init(RuntimeEnvironment.getApplication(), AdConfig())
    }

    /**
     * Otherwise an id left by one test would already show when the next test's activities resume.
     */
    @After
    fun clearBusinessId() {
        AdConfigCache.businessId = ""
    }

    private fun labels(activity: Activity): List<TextView> {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filter { it.id == R.id.tv_bid }
            .map { it as TextView }
    }

    @Test
    fun resumedActivityIsTopAndGetsTheBusinessIdSetLater() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(activity, AdCore.topActivity())
        assertEquals(0, labels(activity).size)

        AdConfigCache.businessId = "bid-42"
        // Setting the id only updates a StateFlow; draining the main looper runs the work it
        // triggers before the check.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("bid-42", labels(activity).single().text.toString())
    }

    @Test
    fun knownBusinessIdShowsOnResumeOnceAndIsRemoved() {
        AdConfigCache.businessId = "bid-7"
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val label = labels(activity).single()
        val params = label.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.END, params.gravity)
        val statusBar = DisplayUtils.getStatusBarHeight(activity)
        // The expected top margin is the status bar height, or dp2px(30) when that is 0, for
        // example 60 px at density 2.
        assertEquals(if (statusBar > 0) statusBar else DisplayUtils.dp2px(30), params.topMargin)

        // Resuming again with the same id must not add a second label.
        controller.pause().resume()
        assertEquals(1, labels(activity).size)

        // force adds a label although one is present, leaving two for the removals below.
        BusinessIdWatcher.show(activity, "bid-7", force = true)
        assertEquals(2, labels(activity).size)

        BusinessIdWatcher.removeBidView(activity)
        BusinessIdWatcher.removeBidView(activity)
        assertEquals(0, labels(activity).size)
    }

    @Test
    fun destroyedActivityStopsCollectingAndAnotherKeepsItsOwn() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val other = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Destroyed before the id is set, so only the other activity should get a label.
        controller.pause().stop().destroy()

        AdConfigCache.businessId = "bid-9"
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(controller.get().findViewById(R.id.tv_bid))
        assertEquals("bid-9", labels(other).single().text.toString())
    }
}
