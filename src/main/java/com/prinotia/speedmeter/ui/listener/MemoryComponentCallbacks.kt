/*
 * Implements ComponentCallbacks2 with empty handlers, so registering it reacts to no memory or
 * configuration event.
 */
package com.prinotia.speedmeter.ui.listener

import android.content.ComponentCallbacks2
import android.content.res.Configuration

class MemoryComponentCallbacks : ComponentCallbacks2 {
    override fun onLowMemory() {

    }

    override fun onTrimMemory(level: Int) {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {

    }
}
