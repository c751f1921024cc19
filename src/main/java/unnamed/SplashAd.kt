/*
 * Wraps one SplashBean as the ad that splash renderers show.
 */
package unnamed

import com.ralterix.android.ad.repository.model.SplashBean

class SplashAd(private val splashBean: SplashBean) {
    fun splashBean(): SplashBean = splashBean
}
