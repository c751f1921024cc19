/*
 * Holds a loaded reward video ad together with its request id.
 */
package unnamed

import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class RewardAd(val requestId: String, private val rewardVideoAd: TTRewardVideoAd) {
    fun rewardVideoAd(): TTRewardVideoAd = rewardVideoAd
}
