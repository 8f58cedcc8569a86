/*
 * Gives each activity a fixed portrait screen, a layout from getLayoutId and one initData call,
 * and reports resume and pause to Umeng analytics.
 */
package com.prinotia.speedmeter.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AbstractActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // initData runs after setContentView, so it can reach the layout's views.
        setContentView(getLayoutId())
        initData()

    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
