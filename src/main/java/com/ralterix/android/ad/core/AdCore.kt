package com.ralterix.android.ad.core

import android.app.Activity
import java.lang.ref.WeakReference

object AdCore {

    private lateinit var config: AdConfig

    private var topActivity = WeakReference<Activity>(null)

    internal fun init(config: AdConfig) {
        this.config = config
    }

    internal fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    /**
     * The resumed activity, or null before any.
     */
    fun topActivity(): Activity? = topActivity.get()

    /**
     * The config given to AdSdk.init.
     */
    fun config(): AdConfig = config
}
