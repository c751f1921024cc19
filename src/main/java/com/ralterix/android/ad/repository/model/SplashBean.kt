package com.ralterix.android.ad.repository.model

/**
 * A splash ad's images, jump target and shake settings. trigger is the acceleration threshold and
 * angle the angle threshold, in degrees.
 */
data class SplashBean(
    val img1_url: String? = null,
    val img2_url: String? = null,
    val img3_url: String? = null,
    val jump_type: String? = null,
    val jump_url: String? = null,
    val isShakeEnabled: Boolean = false,
    val trigger: Int = 0,
    val angle: Int = 0,
)
