/*
 * Loads every stored DBEntity row off the main thread through LitePal and passes the reversed list
 * to an OnDBLoadListener. Each loadHistory call runs a new DBSearchTask, and AsyncTask delivers
 * one callback on the main thread: onPostExecute when the task ends normally, onCancelled after
 * the catch cancels it.
 */
package com.prinotia.speedmeter.model

import android.os.AsyncTask

import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.contract.HistoryContract
import com.prinotia.speedmeter.ui.listener.OnDBLoadListener

import java.util.Collections

import org.litepal.crud.DataSupport

/**
 * 历史模型
 */
class HistoryModel : HistoryContract.Model {
    override fun loadHistory(loadListener: OnDBLoadListener) {
        DBSearchTask(loadListener).execute()
    }

    /**
     * db搜索任务
     */
    class DBSearchTask(private val loadListener: OnDBLoadListener) : AsyncTask<Void, Void, List<DBEntity>>() {

        /**
         * Starts empty, so a missing table yields an empty list rather than null.
         */
        override fun doInBackground(vararg params: Void?): List<DBEntity> {
            var list: List<DBEntity> = ArrayList()
            try {
                if (DataSupport.isExist(DBEntity::class.java)) {
                    list = DataSupport.findAll(DBEntity::class.java)
                    // Reverses in place: rows returned as A, B, C reach the listener as C, B, A.
                    Collections.reverse(list)
                }
            } catch (e: Exception) {
                // onCancelled then reports the failure on the main thread, and no onLoadSuccess
                // follows, so the list shown stays.
                cancel(false)
                e.printStackTrace()
            }

            return list
        }

        /**
         * The partial result is ignored; only the failure is reported.
         */
        override fun onCancelled(result: List<DBEntity>?) {
            loadListener.onLoadFail()
        }

        override fun onPostExecute(result: List<DBEntity>) {
            super.onPostExecute(result)
            loadListener.onLoadSuccess(result)
        }
    }
}
