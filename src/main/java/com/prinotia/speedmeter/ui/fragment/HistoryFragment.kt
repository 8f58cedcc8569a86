/*
 * Lists saved DBEntity records and opens a tapped one in ResultActivity. HistoryPresenter loads
 * the records and answers with refreshData or onLoadFail. refreshData replaces the contents of
 * mItems, which is the list the adapter shows. The delete button removes every stored record
 * through LitePal and then asks the presenter to load again, so the list empties.
 */
package com.prinotia.speedmeter.ui.fragment

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.contract.HistoryContract
import com.prinotia.speedmeter.extension.getResourceString
import com.prinotia.speedmeter.extension.showToast
import com.prinotia.speedmeter.presenter.HistoryPresenter
import com.prinotia.speedmeter.ui.activity.ResultActivity
import com.prinotia.speedmeter.ui.adapter.HistoryAdapter
import com.prinotia.speedmeter.ui.adapter.LinearDecoration
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.utils.UmUtil
import kotlinx.android.synthetic.main.fragment_history.*
import org.litepal.crud.DataSupport

class HistoryFragment : BaseFragment(),HistoryContract.View,View.OnClickListener{

    private lateinit var mAdapter: HistoryAdapter

    private lateinit var mPresenter: HistoryPresenter

    /**
     * Shared with the adapter; within this class it changes only in refreshData, which replaces
     * its contents.
     */
    internal val mItems = ArrayList<DBEntity>()

    override fun getLayoutId() = R.layout.fragment_history

    override fun initData() {
        btn_history_del.setOnClickListener(this)

        mPresenter = HistoryPresenter(this)

        recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter = HistoryAdapter(mItems)
        recycler.adapter = mAdapter
        context?.run {
            recycler.addItemDecoration(LinearDecoration(this, LinearLayoutManager.VERTICAL))

            mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // The position is checked against mItems so that a tap during a list change
                    // cannot index past its end.
                    if (position >= 0 && position < mItems.size) {
                        UmUtil.anaOp(this@run, "action_result_history")
                        ResultActivity.launch(this@run, mItems[position])
                    }
                }
            })
        }
    }

    override fun pullData() {
        mPresenter.loadHistory()
    }

    override fun reloadData() {
        super.reloadData()
        // Loading waits until the views exist, because refreshData drives the adapter.
        if(isViewPrepared) mPresenter.loadHistory()
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.btn_history_del ->{
                // Deletes every row of the DBEntity table in one call on the calling thread,
                // before the list is touched.
                DataSupport.deleteAll(DBEntity::class.java)
                val handler = Handler(Looper.getMainLooper())
                // The reload is posted to the main looper and runs 200 ms later rather than at
                // once.
                handler.postDelayed({ mPresenter.loadHistory() }, 200)
            }
        }
    }

    override fun refreshData(dbEntities: List<DBEntity>) {
        mItems.clear()
        mItems.addAll(dbEntities)
        mAdapter.setNewData(mItems)
    }

    override fun onLoadFail() {
        // On failure the list keeps what it showed, and only a toast is raised.
        showToast(getResourceString(R.string.toast_query_database_error))
    }

}
