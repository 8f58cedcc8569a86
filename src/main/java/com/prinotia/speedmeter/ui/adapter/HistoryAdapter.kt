/*
 * Binds each saved measurement to a row of item_history. The row shows the date and time, the
 * Wi-Fi name (or the network type when there is no SSID), the delay in ms, the download maximum
 * and the upload average, each with its stored unit.
 */
package com.prinotia.speedmeter.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.DBEntity

class HistoryAdapter(data: MutableList<DBEntity>?) : BaseQuickAdapter<DBEntity, BaseViewHolder>(R.layout.item_history, data) {

    override fun convert(helper: BaseViewHolder, item: DBEntity) {
        val res = mContext.resources
        // The two strings are joined with one space, so a row saved with dateStr "12-17" and
        // timeStr "11:00" reads "12-17 11:00"; a null field prints as "null".
        helper.setText(R.id.tv_history_date, "${item.dateStr} ${item.timeStr}")
                .setText(R.id.tv_history_net, if (item.wifiSSID.isNullOrEmpty()) item.netType else item.wifiSSID)
                .setText(R.id.tv_history_delay, res.getString(R.string.style_ms_format, item.delayAvgValue))
                .setText(R.id.tv_history_download,
                        res.getString(R.string.style_speed_format, item.downloadMaxValue, item.downloadMaxUnit))
                .setText(R.id.tv_history_upload,
                        res.getString(R.string.style_speed_format, item.uploadAvgValue, item.uploadAvgUnit))
    }
}
