package com.prinotia.speedmeter.bean

import org.litepal.crud.DataSupport
import java.io.Serializable

/**
 * 测速记录: one row a measurement. Values are in the unit stored beside them, the *KB fields in
 * KB/s, the delay in ms and the bandwidth in M (Mbit/s).
 */
class DBEntity : DataSupport(), Serializable {
    var dateStr: String? = null
    var timeStr: String? = null
    var netType: String? = null
    var wifiSSID: String? = null
    var delayAvgValue: Float = 0f
    var downloadMaxValue: Float = 0f
    var downloadMaxUnit: String? = null
    var downloadAvgValue: Float = 0f
    var downloadAvgUnit: String? = null
    var downloadMaxKB: Float = 0f
    var downloadAvgKB: Float = 0f
    var uploadMaxValue: Float = 0f
    var uploadMaxUnit: String? = null
    var uploadAvgValue: Float = 0f
    var uploadAvgUnit: String? = null
    var uploadMaxKB: Float = 0f
    var uploadAvgKB: Float = 0f
    var bandwidth: Float = 0f
}
