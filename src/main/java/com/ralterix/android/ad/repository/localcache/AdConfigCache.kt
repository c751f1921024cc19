package com.ralterix.android.ad.repository.localcache

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object AdConfigCache {

    private val businessIdState = MutableStateFlow("")

    /**
     * Emits each businessId that is set.
     */
    val businessIdFlow: StateFlow<String> = businessIdState

    /**
     * Set by the app; empty until then.
     */
    var businessId: String
        get() = businessIdState.value
        set(value) {
            businessIdState.value = value
        }
}
