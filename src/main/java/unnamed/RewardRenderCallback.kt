package unnamed

/**
 * Implemented by the caller of RewardVideoRenderer. onError gets -1 when the ad is not ready,
 * -2 on a video error and 0 when the ad closes before a valid reward.
 */
interface RewardRenderCallback {
    fun onAdShow(ad: RewardAd, width: Int, height: Int)
    fun onRewarded()
    fun onError(code: Int)
}
