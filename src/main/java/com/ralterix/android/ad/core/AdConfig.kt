package com.ralterix.android.ad.core

import android.view.LayoutInflater
import android.view.View

class AdConfig(private val rewardOverlayProvider: RewardOverlayProvider? = null) {

    fun rewardOverlayProvider(): RewardOverlayProvider? = rewardOverlayProvider

    /**
     * Made by the app: the view laid over the top activity while a reward video shows.
     */
    interface RewardOverlayProvider {
        fun createView(inflater: LayoutInflater): View
        fun onViewCreated(view: View)
    }
}
