/*
 * Mirrors activity lifetimes into ActivityStackManager: an activity is pushed when created and
 * popped when destroyed, and the other lifecycle hooks do nothing. Activities created before these
 * callbacks are registered with the Application are never pushed.
 */
package com.prinotia.speedmeter.ui.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.prinotia.speedmeter.utils.ActivityStackManager

class SwitchActivityCallbacks : Application.ActivityLifecycleCallbacks {
    // savedInstanceState is null when an activity is created fresh
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Runs on recreation as well, so a recreated activity is pushed again after its old
        // instance was popped on destroy.
        ActivityStackManager.pushOneActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityStackManager.popOneActivity(activity)
    }

}
