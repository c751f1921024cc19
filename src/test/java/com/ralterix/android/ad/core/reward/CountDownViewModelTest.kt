package com.ralterix.android.ad.core.reward

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CountDownViewModelTest {

    @Test
    fun countsDownASecondAStepAndPauseHoldsTheCount() {
        val viewModel = CountDownViewModel()
        // The count is given a while after the view model is made, as a screen would.
        Thread.sleep(3000)
        viewModel.updateCount(3)
        Thread.sleep(1500)
        assertEquals(2, viewModel.getRemaining())
        viewModel.pause()
        Thread.sleep(2000)
        // A tick already waiting when pause came may still land.
        val held = viewModel.getRemaining()
        Thread.sleep(1500)
        assertEquals(held, viewModel.getRemaining())
        assertFalse(viewModel.isFinished())
        viewModel.resume()
        Thread.sleep(held * 1000L + 700)
        assertEquals(0, viewModel.getRemaining())
        assertTrue(viewModel.isFinished())
    }
}
