package com.prinotia.speedmeter.utils

import android.os.CountDownTimer

/**
 * Count-down timers kept under a tag, so their owner can cancel them.
 */
object CountdownUtil {
    private val timers = HashMap<String, CountDownTimer>()

    interface ICountDown {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    /**
     * Starts a timer of total ms that ticks every interval ms; a running timer of the same tag is
     * cancelled first.
     */
    @JvmStatic
    fun newTimer(total: Long, interval: Long, countDown: ICountDown, tag: String) {
        cancel(tag)
        timers[tag] = object : CountDownTimer(total, interval) {
            override fun onTick(millisUntilFinished: Long) = countDown.onTick(millisUntilFinished)

            override fun onFinish() {
                timers.remove(tag)
                countDown.onFinish()
            }
        }.start()
    }

    @JvmStatic
    fun cancel(tag: String) {
        timers.remove(tag)?.cancel()
    }
}
