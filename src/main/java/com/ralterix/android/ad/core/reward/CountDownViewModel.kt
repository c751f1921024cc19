/*
 * Runs a once-per-second countdown of an integer in viewModelScope. updateCount sets the number
 * and switches ticking on, while pause and resume only flip the volatile flag that the loop
 * checks. Callers read the number through getRemaining, isFinished or remainingFlow.
 */
package com.ralterix.android.ad.core.reward

import androidx.annotation.RestrictTo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@RestrictTo(RestrictTo.Scope.LIBRARY)
class CountDownViewModel : ViewModel() {

    /**
     * Starts at 0, so isFinished is true until updateCount is called.
     */
    private val countState = MutableStateFlow(0)

    /**
     * Shares countState in viewModelScope, stops five seconds after the last subscriber leaves,
     * and shows 0 before any value arrives.
     */
    val remainingFlow: StateFlow<Int> = countState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = 0
    )

    init {
        viewModelScope.launch(Dispatchers.Default) {
            // Count down by one each second while ticking is enabled; while it is not, wait briefly
            // before looking again, so the loop neither spins nor runs out before a count is given.
            for (i in 0 until Integer.MAX_VALUE) {
                if (canTick) {
                    delay(1000)
                    // This retry loop stops a stale decrement from overwriting a new count: for
                    // example, it reads 5, then updateCount(10) runs, the compare fails, it
                    // rereads 10 and stores 9.
                    var v = 0
                    do {
                        v = countState.value
                    } while (!countState.compareAndSet(v, v - 1))
                } else {
                    delay(100)
                }
            }
        }
    }

    fun updateCount(count: Int) {
        countState.value = count
        canTick = true
    }

    fun isFinished(): Boolean {
        // Zero or below counts as finished, because ticking keeps decrementing past zero until
        // paused.
        return countState.value <= 0
    }

    fun getRemaining(): Int{
        return countState.value
    }

    /**
     * Volatile, so the loop on Dispatchers.Default sees changes made from other threads.
     */
    @Volatile
    private var canTick = false

    fun pause() {
        canTick = false
    }

    fun resume() {
        canTick = true
    }

}
