/*
 * Runs timed ad work as suspend extensions on the activity: one checks the screen's folded flag
 * every five seconds, forever, after a first five-second wait, and the other waits once and then
 * advances the ad loop.
 */
package com.elsavio.skoopsignage.ui

import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.elsavio.skoopsignage.R

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun PlaylistAdLoopActivity.runAdLoop() {
    delay(5000)
    while (true) {
        val folded = jalvariaConfiguration.screen?.folded
        Log.i("screenFolded", folded.toString())
        // View changes go through runOnUiThread because this loop may run off the main thread.
        runOnUiThread {
            findViewById<FrameLayout>(R.id.ad_view2).visibility =
                if(jalvariaConfiguration.screen?.folded == true && isNovStarDevice() == true) View.VISIBLE else View.GONE
        }
        delay(5000)
    }
}

suspend fun PlaylistAdLoopActivity.delayThenStep(loopDuration: Long) {
    delay(loopDuration)
    val mainScope = MainScope()
    // A new MainScope runs the step on the main thread whatever context called this; the launched
    // job is neither kept nor cancelled here.
    mainScope.launch {
        stepToNextAdLoopPosition()
    }
}
