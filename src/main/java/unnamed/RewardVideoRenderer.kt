/*
 * Plays a loaded reward video and maps its listener events onto a RewardRenderCallback. render
 * first checks that the mediation manager is ready; if it is not, it reports onError(-1) and
 * installs nothing. On show it reports price and status and adds an optional overlay to the top
 * activity's content frame. On close it removes the overlay and reports the outcome held in a
 * local flag that onRewardArrived sets.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.RestrictTo

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.ralterix.android.ad.core.AdCore
import com.ralterix.android.ad.core.R

@RestrictTo(RestrictTo.Scope.LIBRARY)
class RewardVideoRenderer(
    private val activity: Activity
) : AdRenderer<RewardAd, RewardRenderCallback> {

    /**
     * Does nothing without a top activity or an overlay provider; the view is inflated with this
     * renderer's activity but attached to the top activity's content FrameLayout, tagged with
     * R.id.q so removeOverlayView can find it.
     */
    private fun addOverlayView() {
        AdCore.topActivity()?.let { act ->
            AdCore.config().rewardOverlayProvider()?.let { overlayProvider ->
                overlayProvider.createView(LayoutInflater.from(activity)).apply {
                    overlayProvider.onViewCreated(this)
                    id = R.id.q
                    act.window.decorView.findViewById<FrameLayout>(android.R.id.content).addView(this)
                }
            }
        }
    }

    /**
     * Searches only the current top activity's content frame, so nothing is removed if no overlay
     * was added or the top activity has changed since.
     */
    private fun removeOverlayView() {
        AdCore.topActivity()?.let { act ->
            val content = act.window.decorView.findViewById<FrameLayout>(android.R.id.content)
            content.findViewById<View>(R.id.q)
                ?.also {
                    content.removeView(it)
                }
        }
    }


    override fun render(ad: RewardAd, renderCallback: RewardRenderCallback) {
        val ttRewardVideoAd = ad.rewardVideoAd()
        if (ttRewardVideoAd.mediationManager.isReady) {
            // Captured by the listener and starts false, so a close with no reward arrival counts
            // as unrewarded.
            var rewardVerified = false
            ttRewardVideoAd.setRewardAdInteractionListener(object :
                TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    AdLogger.log("CJAdSdk.AdLoad.Reward", "RewardAd onAdShow")
                    // When no show eCPM is available, both the price and the AdShowed status
                    // reports are skipped; a null sdkName is sent as an empty string.
                    val showEcpm = ttRewardVideoAd.mediationManager?.showEcpm
                    if (showEcpm != null) {
                        val price = AdReporter.toPrice(showEcpm.ecpm)
                        AdReporter.reportPrice(
                            adn = showEcpm.sdkName ?: "",
                            type = AdReporter.AdType.RewardVideo,
                            price = price
                        )
                        AdReporter.reportStatus(
                            requestId = ad.requestId,
                            status = AdReporter.AdStatus.AdShowed,
                            adn = showEcpm.sdkName ?: "",
                            type = AdReporter.AdType.RewardVideo,
                            price = price
                        )
                    }
                    // The overlay is added on the show event rather than in render, so it appears
                    // only once the video is displayed.
                    addOverlayView()

                    renderCallback.onAdShow(ad, 0, 0)
                }

                override fun onAdVideoBarClick() {

                }

                override fun onAdClose() {
                    AdLogger.log(
                        "CJAdSdk.AdLoad.Reward",
                        "RewardAd onAdClose ， rewardVerified $rewardVerified"
                    )
                    // Removed before the callback runs, so the overlay is gone by the time the
                    // outcome is reported.
                    removeOverlayView()

                    // Closing before a valid onRewardArrived yields onError(0). This is separate
                    // from -2 for a video error and -1 for not ready.
                    if (rewardVerified) {
                        renderCallback.onRewarded()
                    } else {
                        renderCallback.onError(0)
                    }
                }

                override fun onVideoComplete() {
                    AdLogger.log("CJAdSdk.AdLoad.Reward", "RewardAd onVideoComplete")
                }

                override fun onVideoError() {
                    AdLogger.log("CJAdSdk.AdLoad.Reward", "RewardAd onVideoError")
                    ToastUtil.showToast(activity, "广告加载失败，请重试~")
                    // Reports -2 without touching the overlay; only onAdClose removes it.
                    renderCallback.onError(-2)

                }

                // Left empty; the reward outcome comes only from onRewardArrived.
                override fun onRewardVerify(
                    p0: Boolean,
                    p1: Int,
                    p2: String?,
                    p3: Int,
                    p4: String?
                ) {

                }

                override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, p2: Bundle?) {
                    AdLogger.log("CJAdSdk.AdLoad.Reward", "RewardAd onRewardArrived $isRewardValid")
                    // Overwritten on each arrival, so the last value before close decides; a later
                    // invalid arrival clears an earlier valid one.
                    rewardVerified = isRewardValid
                }

                override fun onSkippedVideo() {
                    AdLogger.log("CJAdSdk.AdLoad.Reward", "RewardAd onSkippedVideo")
                }
            })

            // The listener is installed first, so its handlers are in place when showing starts.
            ttRewardVideoAd.showRewardVideoAd(activity)
        } else {
            ToastUtil.showToast(activity, "广告加载失败，请重试~")
            AdLogger.log("CJAdSdk.AdLoad.Reward", "RewardAd is not ready to show, skip.")
            // The listener was never set on this path, so -1 is the only callback for this render.
            renderCallback.onError(-1)
        }
    }
}
