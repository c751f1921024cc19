package unnamed

/**
 * Implemented by the caller of SplashAdRenderer.
 */
interface SplashRenderCallback {
    fun onAdShow(ad: SplashAd, width: Int, height: Int)
    fun onAdClose(ad: SplashAd)
    fun onAdClick(ad: SplashAd)
}
