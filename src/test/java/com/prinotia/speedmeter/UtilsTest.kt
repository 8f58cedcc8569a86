/*
 * Checks the conversions and network naming that the measurement and history code build on. It
 * checks ConvertUtil's units, decimal format, bandwidth and percent, and NetworkUtils' names for
 * each faked network.
 */
package com.prinotia.speedmeter

import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.prinotia.speedmeter.utils.ConvertUtil
import com.prinotia.speedmeter.utils.NetworkUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.Locale

/** The rules the jobs rest on: speed units, bandwidth, percent, network type. */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun speedTakesTheLargestUnitAtOneOrMoreWithADot() {
        val default = Locale.getDefault()
        // The German locale writes decimals with a comma; under it formatSpeed must still give a
        // dot. The finally block restores the default so other tests are unaffected.
        Locale.setDefault(Locale.GERMANY)
        try {
            // 1023 stays in B/s because the loop divides only at 1024 or more; 1024 divides once
            // and gives 1.00 KB/s.
            assertEquals(listOf("1023.00", "B/s"), ConvertUtil.formatSpeed(1023).toList())
            assertEquals(listOf("1.00", "KB/s"), ConvertUtil.formatSpeed(1024).toList())
            // 1536*1024 = 1572864 bytes; divided twice by 1024 it is 1.5, written with two
            // decimals as "1.50" MB/s.
            assertEquals(listOf("1.50", "MB/s"), ConvertUtil.formatSpeed(1536 * 1024).toList())
            // BigDecimal parses only a dot, so this fails if the value was written with a comma.
            assertEquals(BigDecimal("1.50"), BigDecimal(ConvertUtil.formatSpeed(1536 * 1024)[0]))
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun bandwidthAndPercentFollowTheSpeed() {
        // 1M of broadband is 128 KB/s; 4096 KB/s fills the meter.
        assertEquals(8f, ConvertUtil.getBandWidth(1024 * 1024), 0.001f)
        // 1024*1024 bytes / 131072 gives 8 M. 2048*1024*100 / (4096*1024) gives 50, and 8192 KB/s
        // gives 200, past full scale.
        assertEquals(50, ConvertUtil.getSpeedPercent(2048 * 1024))
        assertEquals(200, ConvertUtil.getSpeedPercent(8192 * 1024))
    }

    @Test
    fun networkTypeFromTheActiveNetwork() {
        // Sets the faked network, then reads its name through the real NetworkUtils.
        fun type(type: Int, subtype: Int = 0): String {
            setNetwork(type, subtype)
            return NetworkUtils.getAPNType(app())
        }
        assertEquals("WIFI", type(ConnectivityManager.TYPE_WIFI))
        assertEquals("2G", type(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE))
        assertEquals("3G", type(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA))
        assertEquals("4G", type(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE))
        // With type -1 there is no active network; a null context below also gives "NO".
        assertEquals("NO", type(-1))
        assertEquals("NO", NetworkUtils.getAPNType(null))
    }
}
