package com.prinotia.speedmeter.constant

/**
 * Ping and upload both target the same host, while the download test fetches a separate large
 * file. Not constants, so a run can point them at another server.
 */
object SpeedConstants {

    /**
     * The constant SPEED_TEST_DOWNLOAD_URL.
     */
    var SPEED_TEST_DOWNLOAD_URL = "http://qd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk"
    // 用于测试上传速度的URL
    /**
     * The constant SPEED_TEST_UPLOAD_URL.
     */
    var SPEED_TEST_UPLOAD_URL = "http://www.hao123.com"
    // 用于获取延时的Host
    /**
     * The constant SPEED_TEST_PING_HOST.
     */
    var SPEED_TEST_PING_HOST = "www.hao123.com"
    // 显示速度的时间间隔
    /**
     * The constant REPORT_INTERVAL.
     */
    var REPORT_INTERVAL = 500

    // 用于测试上传速度的数据大小
    var SPEED_TEST_UPLOAD_FILE_SIZE = 1000000
}
