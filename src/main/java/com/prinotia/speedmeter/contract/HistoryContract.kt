package com.prinotia.speedmeter.contract

import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.ui.listener.OnDBLoadListener

/**
 * The view, presenter and model roles of the history list.
 */
interface HistoryContract {
    interface View {
        fun refreshData(dbEntities: List<DBEntity>)
        fun onLoadFail()
    }

    interface Presenter {
        fun loadHistory()
    }

    interface Model {
        fun loadHistory(loadListener: OnDBLoadListener)
    }
}
