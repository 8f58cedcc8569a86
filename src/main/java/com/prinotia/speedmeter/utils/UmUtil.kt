/*
 * Reports a named operation event to Umeng analytics through MobclickAgent's onEvent call.
 */
package com.prinotia.speedmeter.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

object UmUtil {
    // 操作事件
    @JvmStatic
    fun anaOp(context: Context?, eventId: String) {
        MobclickAgent.onEvent(context, eventId)
    }
}
