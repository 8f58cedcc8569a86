/*
 * Shows a paged news list and opens a tapped story in WebNewsActivity. NewsPresenter fetches pages
 * and answers through refreshNews or showFail. mItems is the same list the adapter displays, so
 * every change goes through it. getNews(true) asks for the first page, from pull-to-refresh or
 * pullData, and getNews(false) asks for the next page when the list nears its end.
 */
package com.prinotia.speedmeter.ui.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.NewsBean
import com.prinotia.speedmeter.contract.NewsContract
import com.prinotia.speedmeter.presenter.NewsPresenter
import com.prinotia.speedmeter.ui.activity.WebNewsActivity
import com.prinotia.speedmeter.ui.adapter.NewsAdapter
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.utils.LogUtils
import com.prinotia.speedmeter.utils.UmUtil
import kotlinx.android.synthetic.main.fragment_discover.*

/**
 *
 * 实时领域新闻资讯
 */
class DiscoverFragment(): BaseFragment(), NewsContract.View {

    private lateinit var mAdapter: NewsAdapter

    private lateinit var mPresenter: NewsPresenter

    private val mItems = ArrayList<NewsBean>()

    override fun getMCtx(): Context {
        // Throws if the fragment is not attached to a context.
        return context!!
    }
    override fun getLayoutId() = R.layout.fragment_discover

    override fun initData() {

        // The loading view stays up until the first refreshNews or showFail hides it.
        loading.visibility = View.VISIBLE
        mPresenter = NewsPresenter(this)
        recycler.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false)
        mAdapter = NewsAdapter(context, mItems)
        recycler.adapter = mAdapter

        mAdapter.setOnItemClickListener{_, _, position ->
            context?.run {
                UmUtil.anaOp(this, "click_news_discover")
                LogUtils.e("TAG",mItems[position].url)
                WebNewsActivity.launch(this, mItems[position].url)
            }
        }

        pull_layout.setOnRefreshListener {
            // refreshNews appends, so the list is cleared before the first page is asked for
            // again. The adapter shows the same list, so it is told at once.
            mItems.clear()
            mAdapter.notifyDataSetChanged()
            mPresenter.getNews(true)
        }
        mAdapter.setEnableLoadMore(true)
        // The next page is requested once the list is scrolled to within five items of its end.
        mAdapter.setPreLoadNumber(5)
        mAdapter.setOnLoadMoreListener({ mPresenter.getNews(false)}, recycler)
    }

    override fun pullData() {
        mItems.clear()
        mPresenter.getNews(true)
    }

    override fun reloadData() {
        super.reloadData()
        // Fetching waits until the views exist, since refreshNews and showFail touch them.
        if(isViewPrepared) pullData()
    }

    override fun refreshNews(newsBeanList: List<NewsBean>) {
        // New items are appended to what is already shown, and setNewData rebinds the adapter to
        // the same list.
        mItems.addAll(newsBeanList)
        mAdapter.setNewData(mItems)
        pull_layout.isRefreshing = false
        loading.visibility =  View.GONE
    }

    // On failure the shown items are kept; only the indicators stop, and a later scroll may ask
    // for more again.
    override fun showFail() {
        loading.visibility = View.GONE
        pull_layout.isRefreshing = false
        mAdapter.loadMoreFail()
    }

}
