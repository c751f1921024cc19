// Stand-in for the ad network's reward video ad, which no registry here serves. It plays no
// video: it is a ready or not-ready ad with a given eCPM and network name. showRewardVideoAd calls
// onAdShow on the listener it was given and keeps that listener, so that its caller plays the
// viewer's part (reward arrived, close, video error) through it.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.os.Bundle

class TTRewardVideoAd(isReady: Boolean, ecpm: String?, sdkName: String?) {

    val mediationManager = MediationManager(isReady, ecpm?.let { ShowEcpm(it, sdkName) })

    var listener: RewardAdInteractionListener? = null
        private set

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    fun showRewardVideoAd(activity: Activity) {
        listener?.onAdShow()
    }

    class MediationManager(val isReady: Boolean, val showEcpm: ShowEcpm?)

    class ShowEcpm(val ecpm: String?, val sdkName: String?)

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(p0: Boolean, p1: Int, p2: String?, p3: Int, p4: String?)
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, p2: Bundle?)
        fun onSkippedVideo()
    }
}
