/*
 * Reads the active connection and the SIM through system services and names them with short
 * strings. getAPNType first checks whether anything is connected, then picks by connection type
 * and, for mobile, by subtype.
 */
package com.prinotia.speedmeter.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkUtils {
    /**
     * Mobile subtypes counted as 2G; any subtype in neither this list nor TYPES_3G is reported as
     * 4G.
     */
    private val TYPES_2G = intArrayOf(TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN)
    private val TYPES_3G = intArrayOf(TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA)

    /**
     * The type of the active network: "WIFI", "2G", "3G", "4G" (LTE and any newer mobile type), or
     * "NO" when nothing is connected.
     */
    @JvmStatic
    fun getAPNType(context: Context?): String {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        // A null context gives a null manager and so "NO"; a network that exists but is not
        // connected also gives "NO".
        if (info == null || !info.isConnected) return "NO"
        // Connection types other than Wi-Fi and mobile also report "NO".
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "WIFI"
            // Example: TYPE_MOBILE with NETWORK_TYPE_HSPA is found in TYPES_3G and gives "3G";
            // NETWORK_TYPE_LTE is in neither list and gives "4G".
            ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                in TYPES_2G -> "2G"
                in TYPES_3G -> "3G"
                else -> "4G"
            }
            else -> "NO"
        }
    }

    /**
     * The SIM operator's name, "" when there is none.
     */
    @JvmStatic
    fun getOperators(context: Context): String {
        // A missing telephony service gives an empty name rather than a null.
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return manager?.simOperatorName ?: ""
    }
}
