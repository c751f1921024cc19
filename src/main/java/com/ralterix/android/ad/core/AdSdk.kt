/*
 * Starts the library: init stores the config in AdCore, then registers two lifecycle callbacks on
 * the Application, one that records each resumed activity as AdCore's top activity, and a
 * BusinessIdWatcher. init must run before AdCore.config() is read, as that config is lateinit.
 */
package com.ralterix.android.ad.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The library's start: the app calls init once with its Application.
 */
object AdSdk {

    /**
     * Created with the object; its coroutines run on the main dispatcher and it is shared through
     * coroutineScope.
     */
    private val scope = MainScope()

    fun init(application: Application, config: AdConfig) {
        AdCore.init(config)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                AdCore.onActivityResumed(activity)
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        application.registerActivityLifecycleCallbacks(BusinessIdWatcher())
    }

    /**
     * The SDK's scope on the main thread.
     */
    fun coroutineScope(): CoroutineScope = scope
}
