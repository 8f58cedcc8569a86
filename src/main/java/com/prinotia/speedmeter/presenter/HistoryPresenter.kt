/*
 * Passes the view's history request to a HistoryModel, with itself as the load listener, and hands
 * the resulting DBEntity list or the failure straight back to the view.
 */
package com.prinotia.speedmeter.presenter

import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.contract.HistoryContract
import com.prinotia.speedmeter.model.HistoryModel
import com.prinotia.speedmeter.ui.listener.OnDBLoadListener

class HistoryPresenter(private val mView: HistoryContract.View): HistoryContract.Presenter, OnDBLoadListener {
    private val mHistoryModel = HistoryModel()

    override fun loadHistory() {
        mHistoryModel.loadHistory(this)
    }

    override fun onLoadSuccess(dbEntities: List<DBEntity>) {
        mView.refreshData(dbEntities)
    }

    override fun onLoadFail() {
        mView.onLoadFail()
    }

}
