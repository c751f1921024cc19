/*
 * Base class for per-platform ad handlers: subclasses implement showAd and loadAd and answer
 * through the given MethodChannel.Result, and may override the empty onStart and onStop hooks.
 */
package unnamed

import android.content.Context

import io.flutter.plugin.common.MethodChannel

abstract class AdPlatformHandler(val context: Context) {
    abstract fun showAd(
        image: ByteArray,
        imageHeight: Int,
        codeId: String,
        adType: String,
        params: String,
        isPreload: Boolean,
        result: MethodChannel.Result
    )

    abstract fun loadAd(
        codeId: String,
        adType: String,
        params: String,
        isPreload: Boolean,
        result: MethodChannel.Result
    )

    open fun onStop() {

    }

    open fun onStart() {

    }
}
