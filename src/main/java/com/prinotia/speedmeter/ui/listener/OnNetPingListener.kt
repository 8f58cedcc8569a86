/*
 * Reports each ping delay, the average delay, or an error.
 */
package com.prinotia.speedmeter.ui.listener

interface OnNetPingListener {
    fun onPingProgress(delay: Float)
    fun onPingComplete(avgDelay: Float)
    fun onPingError()
}
