/*
 * Settings screen with two rows. One opens AboutActivity. The other logs "click_market" through
 * UmUtil, then calls CtxUtils.launchGooglePlayAppDetail with the host activity. pullData is empty,
 * so all the work happens in the listeners set up by initData.
 */
package com.prinotia.speedmeter.ui.fragment

import android.content.Intent
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.ui.activity.AboutActivity
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.utils.CtxUtils
import com.prinotia.speedmeter.utils.UmUtil
import kotlinx.android.synthetic.main.fragment_settings.*

class SetFragment : BaseFragment() {
    override fun pullData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_settings
    }

    override fun initData() {
        rl_about.setOnClickListener {
            startActivity(Intent(activity, AboutActivity::class.java))
        }
        rl_to_market.setOnClickListener {
            UmUtil.anaOp(activity, "click_market")
            CtxUtils.launchGooglePlayAppDetail(activity)
        }
    }
}
