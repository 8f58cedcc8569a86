package com.prinotia.speedmeter.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Speed conversions. Speeds come in bytes per second.
 */
object ConvertUtil {
    private val UNITS = arrayOf("B/s", "KB/s", "MB/s", "GB/s")

    /** The speed that fills the meter and rates 100%: 4096 KB/s. */
    private const val FULL_SPEED = 4096 * 1024L

    /** 1M of bandwidth (1 Mbit/s) moves 128 KB a second. */
    private const val BYTES_PER_M = 128 * 1024f

    /**
     * Gives the speed in the largest unit that keeps it at 1 or more, as [value, unit]; the value
     * has two decimals and a dot, so BigDecimal reads it in any locale.
     */
    @JvmStatic
    fun formatSpeed(bytesPerSecond: Int): Array<String> {
        var value = BigDecimal(Math.max(bytesPerSecond, 0))
        var unit = 0
        while (value >= BigDecimal(1024) && unit < UNITS.size - 1) {
            value = value.divide(BigDecimal(1024))
            unit++
        }
        return arrayOf(value.setScale(2, RoundingMode.HALF_UP).toPlainString(), UNITS[unit])
    }

    /**
     * The broadband that gives this speed, in M (Mbit/s).
     */
    @JvmStatic
    fun getBandWidth(bytesPerSecond: Int): Float = bytesPerSecond / BYTES_PER_M

    /**
     * The speed as a percent of the meter's full scale; above it the percent passes 100.
     */
    @JvmStatic
    fun getSpeedPercent(bytesPerSecond: Int): Int = (bytesPerSecond * 100L / FULL_SPEED).toInt()
}
