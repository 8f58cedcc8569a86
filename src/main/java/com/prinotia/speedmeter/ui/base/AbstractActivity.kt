package com.prinotia.speedmeter.ui.base

import android.support.v4.app.FragmentActivity

/**
 * The root of the app's activities: each names its layout and fills its views in initData.
 */
abstract class AbstractActivity : FragmentActivity() {
    abstract fun getLayoutId(): Int

    abstract fun initData()
}
