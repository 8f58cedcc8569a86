package com.prinotia.speedmeter.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A tab's fragment: inflates getLayoutId(), sets its views up in initData(), then loads its data
 * through pullData(). reloadData() is called when the tab is chosen again.
 */
abstract class BaseFragment : Fragment() {
    var isViewPrepared = false

    abstract fun getLayoutId(): Int

    abstract fun initData()

    abstract fun pullData()

    open fun reloadData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        isViewPrepared = true
        pullData()
    }
}
