package com.prinotia.speedmeter.extension

import java.util.HashMap

/**
 * HashMap拓展类
 */

/**
 * 添加 imei
 * @param imei imei
 */
fun HashMap<String, String>.imei(imei: String) {
    // Overwrites any earlier value under the key "imei" in this same map.
    this["imei"] = imei
}
