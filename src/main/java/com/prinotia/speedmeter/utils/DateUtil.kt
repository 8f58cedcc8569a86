package com.prinotia.speedmeter.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /**
     * The current time in the given SimpleDateFormat pattern.
     */
    @JvmStatic
    fun getCurDateStr(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
}
