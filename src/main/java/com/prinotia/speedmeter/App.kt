/*
 * Sets up process-wide services at startup: LitePal storage, activity lifecycle and memory
 * callbacks, Umeng analytics with debug output off, and the shared Retrofit builder with debug off
 * and a fixed base URL. On each configuration change it reapplies the app language through
 * CtxUtils.
 */
package com.prinotia.speedmeter

import android.app.Application
import android.content.res.Configuration
import com.cherish.nethelper.RetrofitHelper
import com.prinotia.speedmeter.ui.listener.MemoryComponentCallbacks
import com.prinotia.speedmeter.ui.listener.SwitchActivityCallbacks
import com.prinotia.speedmeter.utils.CtxUtils
import com.umeng.analytics.MobclickAgent
import org.litepal.LitePal

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        LitePal.initialize(this)
        registerActivityLifecycleCallbacks(SwitchActivityCallbacks())
        registerComponentCallbacks(MemoryComponentCallbacks())
        MobclickAgent.setDebugMode(false)
        RetrofitHelper.getBuilder()
                .setDebugMode(false)
                .setBaseUrl("http://service.example/")
                .build()
    }

    override fun onConfigurationChanged(newConfig: Configuration){
        super.onConfigurationChanged(newConfig)
        CtxUtils.initAppLanguage(applicationContext)
    }
}
