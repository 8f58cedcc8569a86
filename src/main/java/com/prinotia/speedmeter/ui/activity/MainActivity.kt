/*
 * Hosts the main screen, where a RadioGroup of tabs switches the history, measure, discover and
 * settings fragments inside R.id.fragments. mFragments lists only the fragments whose tabs the
 * BuildConfig flags make visible. showFragment hides every listed fragment before adding or
 * showing the chosen one. Start-up opens the measure tab, then asks for the phone-state permission
 * if it is not yet granted.
 */
package com.prinotia.speedmeter.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.prinotia.speedmeter.BuildConfig
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.ui.base.BaseActivity
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.ui.fragment.DiscoverFragment
import com.prinotia.speedmeter.ui.fragment.HistoryFragment
import com.prinotia.speedmeter.ui.fragment.MeasureFragment
import com.prinotia.speedmeter.ui.fragment.SetFragment
import com.prinotia.speedmeter.utils.ToastUtil
import com.prinotia.speedmeter.utils.UmUtil
import com.tbruyelle.rxpermissions2.RxPermissions

class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
    private lateinit var mHistoryFragment: BaseFragment
    private lateinit var mMeasureFragment: BaseFragment
    private lateinit var mDiscoverFragment: BaseFragment
    private lateinit var mSetFragment: BaseFragment
    private lateinit var mFragmentManager: FragmentManager
    /**
     * These fragments are hidden on every switch. A fragment shown through showFragment must be in
     * this list for later switches to hide it again.
     */
    private var mFragments = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        val rgNav = findViewById<RadioGroup>(R.id.rg_nav)!!
        rgNav.setOnCheckedChangeListener(this)
        mHistoryFragment = HistoryFragment()
        mMeasureFragment = MeasureFragment()
        mDiscoverFragment = DiscoverFragment()
        mSetFragment = SetFragment()
        mFragments.add(mHistoryFragment)
        mFragments.add(mMeasureFragment)
        // The discover and settings fragments are always created. When their flag is false, their
        // tabs are hidden and they stay out of mFragments.
        if (BuildConfig.IS_SHOW) {
            findViewById<RadioButton>(R.id.rb_discover)!!.visibility = View.VISIBLE
            mFragments.add(mDiscoverFragment)
        } else {
            findViewById<RadioButton>(R.id.rb_discover)!!.visibility = View.GONE
        }
        if (BuildConfig.HAS_SET) {
            findViewById<RadioButton>(R.id.rb_settings)!!.visibility = View.VISIBLE
            mFragments.add(mSetFragment)
        } else {
            findViewById<RadioButton>(R.id.rb_settings)!!.visibility = View.GONE
        }
        // The manager must be set before rb_measure is checked. The listener is already attached,
        // so a check change can reach showFragment, which reads this lateinit field.
        mFragmentManager = supportFragmentManager
        findViewById<RadioButton>(R.id.rb_measure)!!.isChecked = true
        // If the check above already triggered onCheckedChanged, this second call finds the
        // fragment added and only shows it.
        showFragment(mMeasureFragment)

        requestPermission()
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private fun requestPermission() {
        val rxPermissions = RxPermissions(this)
        // Nothing is requested when the permission is already granted. A refusal only shows a
        // toast.
        if (!rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            rxPermissions
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe { granted ->
                        if (!granted) {
                            ToastUtil.showToast(applicationContext, "请授予读取手机状态的权限")
                        }
                    }
        }
    }

    private fun showFragment(newFragment: Fragment) {
        // An add still queued by an earlier call runs first, so isAdded below is up to date.
        mFragmentManager.executePendingTransactions()
        val fragmentTransaction = mFragmentManager.beginTransaction()
        for (fragment in mFragments) {
            fragmentTransaction.hide(fragment)
        }
        // A first visit adds the fragment to the container, and later visits only show it, so each
        // fragment is added once.
        if (!newFragment.isAdded) {
            fragmentTransaction.add(R.id.fragments, newFragment)
            fragmentTransaction.show(newFragment)
        } else {
            fragmentTransaction.show(newFragment)
        }
        fragmentTransaction.commit()
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_history -> {
                showFragment(mHistoryFragment)
                UmUtil.anaOp(this, "click_history")
                // The history data is reloaded on every visit to this tab, after the fragment is
                // shown; the settings tab does the same below.
                mHistoryFragment.reloadData()
            }
            R.id.rb_measure -> {
                showFragment(mMeasureFragment)
            }
            R.id.rb_discover -> {
                showFragment(mDiscoverFragment)
                UmUtil.anaOp(this, "click_discover")
            }
            R.id.rb_settings -> {
                showFragment(mSetFragment)
                mSetFragment.reloadData()
            }
            else -> {
            }
        }
    }

}
