/*
 * Shows the app's version name from ManifestUtils on an about screen whose back control just
 * finishes the activity.
 */
package com.prinotia.speedmeter.ui.activity

import android.widget.TextView

import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.ui.base.BaseActivity
import com.prinotia.speedmeter.utils.ManifestUtils

class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initData() {
        // Both findViewById results are asserted non-null, so the layout must contain both ids.
        val tvVersionName = findViewById<TextView>(R.id.tv_version_name)!!
        tvVersionName.text = ManifestUtils.getVersionName(this)
        val btnBack = findViewById<TextView>(R.id.btn_back)!!
        btnBack.setOnClickListener { finish() }
    }
}
