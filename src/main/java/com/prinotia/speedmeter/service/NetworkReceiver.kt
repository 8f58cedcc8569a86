/*
 * Watches connectivity-change broadcasts while this app's task is on top. It shows a long toast
 * asking the user to check the network when the type from NetworkUtils.getAPNType becomes "NO".
 * lastType keeps the previous type, so repeated broadcasts of the same type show nothing.
 */
package com.prinotia.speedmeter.service

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import com.prinotia.speedmeter.utils.NetworkUtils

/**
 * 网络状态改变时触发
 */
class NetworkReceiver: BroadcastReceiver(){
    private var lastType: String? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (TextUtils.equals(intent.action, CONNECTIVITY_CHANGE_ACTION)) {
            if (isRunningForeground(context)) {
                val curType = NetworkUtils.getAPNType(context)
                // Example: with lastType null, a "NO" broadcast shows the toast and stores "NO". A
                // second "NO" then stays silent until some other type is seen in between.
                if (curType != lastType) {
                    if (TextUtils.equals("NO", curType)) {
                        Toast.makeText(context,"请检查网络连接", Toast.LENGTH_LONG).show()
                    }
                    lastType = curType
                }
            }
        }
    }

    private fun isRunningForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the single top task is read. A null top activity or an empty package gives false.
        val cn: ComponentName? = activityManager.getRunningTasks(1)[0].topActivity
        val packageName = cn?.packageName
        return !TextUtils.isEmpty(packageName) && packageName == context.packageName
    }

    companion object {
        val CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"
    }

}
