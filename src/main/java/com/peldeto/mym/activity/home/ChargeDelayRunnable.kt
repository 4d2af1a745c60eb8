/*
 * Runs on a worker thread, raising a progress bar by one step each second for up to 40 steps and
 * posting each change to the thread that built the handler; if it finishes without stop(), it
 * blanks the estimated time and hides the bar.
 */
package com.peldeto.mym.activity.home

import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.peldeto.mmx.utility.logger.util.Logger

class ChargeDelayRunnable(
    val progressBar: ProgressBar,
    private val estimatedTime: TextView
) : Runnable {

    /**
     * Bound to the looper of the constructing thread, so build this on the UI thread.
     */
    private val handler = Handler()
    private var progressBarCount = 0
    @Volatile
    private var isStopped = false

    override fun run() {
        while (progressBarCount < 40 && !isStopped) {
            progressBarCount++
            Logger.get().d(javaClass, "", "startProgressBar", "progressBarCount = $progressBarCount")
            handler.post {
                progressBar.progress = progressBarCount
            }

            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
                Thread.currentThread().interrupt()
                return
            }
        }

        if (!isStopped)
        handler.post {
            estimatedTime.text = "_"
            progressBar.visibility = View.GONE
        }
    }

    /**
     * The loop sees the flag only at its next check, so the worker may sleep up to one more
     * second.
     */
    fun stop() {
        isStopped = true
    }
}
