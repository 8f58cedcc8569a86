/*
 * Shows the result of a speed measurement: a header built from the DBEntity passed in the launch
 * intent, above a paged news list. launch opens the screen only once READ_PHONE_STATE is granted
 * and stores the entity as a serializable extra, which initData reads back. NewsPresenter loads
 * news and reports through refreshNews or showFail, which both work on mItems, the one list the
 * adapter also displays. The header's progress animation runs on a CountdownUtil timer keyed by
 * TAG and is cancelled in onDestroy. BuildConfig.IS_SHOW decides whether news is fetched and
 * pull-to-refresh is enabled.
 */
package com.prinotia.speedmeter.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.prinotia.speedmeter.BuildConfig
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.bean.NewsBean
import com.prinotia.speedmeter.contract.NewsContract
import com.prinotia.speedmeter.extension.getResourceString
import com.prinotia.speedmeter.presenter.NewsPresenter
import com.prinotia.speedmeter.ui.adapter.NewsAdapter
import com.prinotia.speedmeter.ui.base.BaseActivity
import com.prinotia.speedmeter.utils.ConvertUtil
import com.prinotia.speedmeter.utils.CountdownUtil
import com.prinotia.speedmeter.utils.NetworkUtils
import com.prinotia.speedmeter.utils.ToastUtil
import com.prinotia.speedmeter.utils.UmUtil
import com.prinotia.speedmeter.widget.BubbleProgressBar
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_result.*
import kotlinx.android.synthetic.main.layout_result_header.view.*

import kotlin.math.max
import kotlin.math.min

class ResultActivity : BaseActivity(), NewsContract.View, View.OnClickListener {

    companion object {
        private const val KEY_DB_MODEL = "key_db_model"
        /**
         * Serves as both the countdown length in milliseconds and the bar's maximum, so the bar's
         * progress equals the elapsed milliseconds.
         */
        private const val MAX_PROGRESS = 2000
        private const val TAG = "ResultActivity"
        private const val COUNTDOWN_INTERVAL = 10

        @SuppressLint("CheckResult")
        fun launch(context: Context?, dbEntity: DBEntity?) {
            context?.apply {
                // The context must be a FragmentActivity, or this cast throws before any
                // permission check.
                RxPermissions(context as FragmentActivity).run {
                    // The result is only opened once the phone state permission is granted
                    if (!isGranted(Manifest.permission.READ_PHONE_STATE)) {
                        // A refused permission ends here silently, with no toast and no launch.
                        request(Manifest.permission.READ_PHONE_STATE).subscribe {
                            if (it) {
                                if (null != dbEntity) {
                                    UmUtil.anaOp(context, "action_result")
                                    val intent = Intent(this@apply, ResultActivity::class.java)
                                    intent.putExtra(KEY_DB_MODEL, dbEntity)
                                    this@apply.startActivity(intent)
                                } else ToastUtil.showToast(context, "无法显示结果")
                            }
                        }
                    } else if (null != dbEntity) {
                        UmUtil.anaOp(context, "action_result")
                        val intent = Intent(context, ResultActivity::class.java)
                        intent.putExtra(KEY_DB_MODEL, dbEntity)
                        context.startActivity(intent)
                    } else ToastUtil.showToast(context, "无法显示结果")
                }
            }
        }
    }

    private lateinit var mPresenter: NewsPresenter
    private lateinit var mAdapter: NewsAdapter
    /**
     * Shared with the adapter, so changes here show up in the list once the adapter is notified.
     */
    private val mItems: ArrayList<NewsBean> = arrayListOf()
    private lateinit var mDBEntity: DBEntity

    override fun getMCtx(): Context {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_result
    }

    override fun initData() {
        ll_back.setOnClickListener(this)
        mPresenter = NewsPresenter(this)
        // Requires the extra set by launch; without it the cast fails and the screen cannot start.
        mDBEntity = intent?.getSerializableExtra(KEY_DB_MODEL) as DBEntity
        pull_layout.setOnRefreshListener {
            // A refresh starts from an empty list, because refreshNews only appends. The adapter
            // shows the same list, so it is told at once.
            mItems.clear()
            mAdapter.notifyDataSetChanged()
            mPresenter.getNews(true)
        }
        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter must exist before addHeader runs, because addHeader attaches its view to the
        // adapter.
        mAdapter = NewsAdapter(this, mItems)
        recycler.adapter = mAdapter
        mAdapter.setOnItemClickListener({_, _, position ->
            UmUtil.anaOp(this@ResultActivity, "click_news_result")
            WebNewsActivity.launch(this@ResultActivity, mItems[position].url)
        })
        mAdapter.apply {
            setEnableLoadMore(true)
            // Load-more fires while a few items are still below the visible area, so paging starts
            // before the user reaches the end.
            setPreLoadNumber(5)
            setOnLoadMoreListener({
                mPresenter.getNews(false)
            }, recycler)
        }

        addHeader()
        // With the flag off, no news is fetched and pull-to-refresh is switched off, leaving only
        // the header.
        if (BuildConfig.IS_SHOW) {
            mItems.clear()
            mPresenter.getNews(true)
        } else pull_layout.isEnabled = false
    }

    private fun addHeader() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_result_header, root_view, false)
        val netTypeName: TextView = view.net_type_name
        val delay: TextView = view.tv_info_delay
        val download: TextView = view.tv_info_download
        val upload: TextView = view.tv_info_upload
        val percent: TextView = view.tv_percent
        val downloadPicture: TextView = view.tv_download_picture
        val downloadVideo: TextView = view.tv_download_video
        val llMore: LinearLayout = view.ll_more
        val bar: BubbleProgressBar = view.bubble_bar

        val operator: String = NetworkUtils.getOperators(this)
        val wifiName = if (TextUtils.isEmpty(mDBEntity.wifiSSID)) "" else mDBEntity.wifiSSID

        val speedPercent = ConvertUtil.getSpeedPercent(Math.round(mDBEntity.downloadMaxKB * 1024))
        netTypeName.text =
                if (TextUtils.isEmpty(mDBEntity.wifiSSID))
                    String.format(getResourceString(R.string.style_gprs_format), operator, mDBEntity.netType)
                else String.format(getResourceString(R.string.style_wifi_format), wifiName)
        delay.text = String.format(getResourceString(R.string.style_ms_format), mDBEntity.delayAvgValue)
        download.text = String.format(getResourceString(R.string.style_speed_format),
                mDBEntity.downloadMaxValue, mDBEntity.downloadMaxUnit)
        upload.text = String.format(getResourceString(R.string.style_speed_format),
                mDBEntity.uploadAvgValue, mDBEntity.uploadAvgUnit)
        percent.text = String.format(getResourceString(R.string.style_net_percent_format),
                max(0, min(100, speedPercent)))
        // The estimates divide 5 and 10 by the download speed in KB, so 512 KB gives 10 and 20.
        // The division is floating point, so a speed of zero gives Infinity rather than an
        // exception.
        downloadPicture.text = String.format(getResourceString(R.string.style_download_picture_format),
                5 * 1024f / mDBEntity.downloadMaxKB)
        downloadVideo.text = String.format(getResourceString(R.string.style_download_video_format),
                10 * 1024f / mDBEntity.downloadMaxKB)

        if (BuildConfig.IS_SHOW) llMore.visibility = View.VISIBLE

        bar.setMaxProgress(MAX_PROGRESS)
        val countDown = object : CountdownUtil.ICountDown {
            override fun onTick(millisUntilFinished: Long) {
                // millisUntilFinished counts down from 2000, so 1500 left gives progress 500. With
                // a bandwidth of 100, the bubble shows 100*9*500/2000/10 = 22.5 at that tick, or
                // 22 if bandwidth is an integer.
                val progress = (MAX_PROGRESS - millisUntilFinished).toInt()
                bar.progress = progress
                // While animating, the bubble climbs towards 90% of the measured bandwidth
                bar.setBubbleText(String.format(getResourceString(R.string.style_band_width_format),
                        mDBEntity.bandwidth * 9 * progress / MAX_PROGRESS / 10))
            }

            override fun onFinish() {
                // Ticks need not land exactly on zero, so finishing sets the full bar and the
                // exact bandwidth.
                bar.progress = MAX_PROGRESS
                bar.setBubbleText(String.format(getResourceString(R.string.style_band_width_format),
                        mDBEntity.bandwidth))
            }
        }
        // Registering under TAG lets onDestroy cancel this timer, so no ticks reach the views
        // after the screen is gone.
        CountdownUtil.newTimer(MAX_PROGRESS.toLong(), COUNTDOWN_INTERVAL.toLong(), countDown, TAG)

        mAdapter.addHeaderView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the header animation started in addHeader.
        CountdownUtil.cancel(TAG)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_back -> finish()
        }
    }

    override fun refreshNews(newsBeanList: List<NewsBean>) {
        // New pages are appended to the shared list and the adapter is then given that same list
        // again. A refresh clears the list first, so nothing is duplicated.
        mItems.addAll(newsBeanList)
        mAdapter.setNewData(mItems)
        pull_layout.isRefreshing = false
    }

    override fun showFail() {
        // Handles a failed first load and a failed page alike: it stops the refresh spinner and
        // marks load-more as failed, so the user can retry.
        pull_layout.isRefreshing = false
        mAdapter.loadMoreFail()
    }
}
