/*
 * Shows a business id as a small floating text badge in the top-end corner of each activity's
 * content frame, and keeps it up to date through the activity lifecycle. On resume, the cached id
 * is shown right away. An activity created while no id is cached also collects the id flow until
 * it is destroyed. The shared map of jobs links each such collection to its activity. The
 * companion's show and removeBidView find the badge by the id tv_bid to add or remove it.
 */
package com.ralterix.android.ad.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralterix.android.ad.repository.localcache.AdConfigCache
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import unnamed.AdLogger
import unnamed.DisplayUtils

class BusinessIdWatcher : Application.ActivityLifecycleCallbacks {

    /**
     * Holds jobs only for activities created while the id was empty. Each is removed and cancelled
     * in onActivityDestroyed, so no collection outlives its activity.
     */
    private val businessIdJobs = HashMap<Activity, Job>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // When an id is already cached, no flow is watched, and onActivityResumed alone puts the
        // badge up.
        if (AdConfigCache.businessId.isEmpty()) {
            AdLogger.log("CJAdSdk", "businessId is empty , start to observe flow.")
            businessIdJobs[activity] = AdSdk.coroutineScope().launch {
                AdConfigCache.businessIdFlow.collect {
                    // With force false, later emissions leave an existing badge in place rather
                    // than stacking a second one.
                    show(activity, it, false)
                }
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Runs on every resume. An empty id returns early, and an existing badge is kept, so
        // repeated resumes add no duplicates.
        show(activity, AdConfigCache.businessId, false)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        val businessIdJob = businessIdJobs.remove(activity)
        if (businessIdJob != null) {
            AdLogger.log("CJAdSdk", "cancel businessId collect.")
            businessIdJob.cancel()
        }
    }

    companion object {
        fun removeBidView(activity: Activity) {
            val contentView = activity.window.decorView.findViewById<FrameLayout>(android.R.id.content)
            // Returns quietly when no badge is present; otherwise only the first view found with
            // that id is removed.
            val bidView = contentView.findViewById<TextView>(R.id.tv_bid) ?: return
            contentView.removeView(bidView)
        }

        fun show(activity: Activity, businessId: String, force: Boolean = false) {
            // An empty id means there is nothing to show, so no view is touched.
            if (businessId.isEmpty()) {
                return
            }
            val contentView = activity.window.decorView.findViewById<FrameLayout>(android.R.id.content)
            // Any view with id tv_bid anywhere under the content frame counts as an existing
            // badge.
            val bidView = contentView.findViewById<View>(R.id.tv_bid)

            // 强制刷新或者不存在时执行
            if (bidView == null || force) {
                val view = LayoutInflater.from(activity).inflate(R.layout.view_bid_float, null)
                view.findViewById<TextView>(R.id.tv_bid).text = businessId
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.END
                // The top margin is the status bar height, so the badge sits below it; a reported
                // height of 0 or less falls back to 30dp.
                var top = DisplayUtils.getStatusBarHeight(activity)
                if (top <= 0) {
                    top = DisplayUtils.dp2px(30)
                }
                // Keeps the default left and bottom margins and sets a 10dp gap from the end edge.
                layoutParams.setMargins(layoutParams.leftMargin, top, DisplayUtils.dp2px(10), layoutParams.bottomMargin)
                contentView.addView(view, layoutParams)
            }
        }
    }

}
