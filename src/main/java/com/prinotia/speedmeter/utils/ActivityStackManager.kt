package com.prinotia.speedmeter.utils

import android.app.Activity
import java.util.Stack

/**
 * The app's live activities, the newest on top.
 */
object ActivityStackManager {
    private val activities = Stack<Activity>()

    @JvmStatic
    fun pushOneActivity(activity: Activity) {
        activities.push(activity)
    }

    @JvmStatic
    fun popOneActivity(activity: Activity) {
        activities.remove(activity)
    }
}
