/*
 * Runs a network measurement in three chained stages and fills one DBEntity with the results.
 * startSpeedTest records the date, time, network type and Wi-Fi SSID, then starts PingTestTask.
 * Its onPostExecute stores the mean delay and starts SpeedTestTask, whose socket downloads first
 * and uploads only once the download report arrives. The entity, both listeners and both
 * maximum-rate fields are state shared by every stage, and startSpeedTest must run first because
 * it sets the lateinit fields. Progress goes to OnNetPingListener and OnSpeedListener, and the
 * entity is saved only after the upload completes.
 */
package com.prinotia.speedmeter.model

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.text.TextUtils
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.constant.SpeedConstants
import com.prinotia.speedmeter.contract.NetContract
import com.prinotia.speedmeter.ui.listener.OnNetPingListener
import com.prinotia.speedmeter.ui.listener.OnSpeedListener
import com.prinotia.speedmeter.utils.ConvertUtil
import com.prinotia.speedmeter.utils.DateUtil
import com.prinotia.speedmeter.utils.LogUtils
import com.prinotia.speedmeter.utils.NetworkUtils
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import fr.bmartel.speedtest.model.SpeedTestMode
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.regex.Pattern

class NetModel(private val mContext: Context) : NetContract.Model {

    /**
     * Set only by startSpeedTest; reading any of these lateinit fields before the first call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mSpeedListener: OnSpeedListener
    private lateinit var mPingListener: OnNetPingListener
    private lateinit var mDBEntity: DBEntity
    /**
     * Peak rates in bits per second, raised by every progress and completion report of their
     * direction.
     */
    var maxDownloadRate: Float = 0f
    var maxUploadRate: Float = 0f


    override fun startSpeedTest(onNetPingListener: OnNetPingListener, onSpeedListener: OnSpeedListener) {
        // A fresh entity for each run, so values from an earlier run never carry into this one.
        mDBEntity = DBEntity()
        mDBEntity.dateStr = DateUtil.getCurDateStr("MM-dd")
        mDBEntity.timeStr = DateUtil.getCurDateStr("HH:mm")
        val apnType = NetworkUtils.getAPNType(mContext)
        mDBEntity.netType = apnType
        // The maximum rates belong to this run alone.
        maxDownloadRate = 0f
        maxUploadRate = 0f
        mSpeedListener = onSpeedListener
        mPingListener = onNetPingListener
        if (TextUtils.equals(apnType, "WIFI")) {
            val wifiManager = mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val connectionInfo = wifiManager.connectionInfo
            val ssid = connectionInfo.ssid
            // WifiManager reports the SSID wrapped in double quotes, and stripping them stores the
            // bare network name.
            mDBEntity.wifiSSID = ssid.replace("\"", "")
        }
        PingTestTask().execute()
    }

    @SuppressLint("StaticFieldLeak")
    private inner class PingTestTask : AsyncTask<Void, String, String>() {

        override fun doInBackground(vararg voids: Void): String {
            val pingTimes = ArrayList<Float>()
            val command = ArrayList<String>()
            // These arguments ask for 10 echo requests and wait at most 1 second for each reply,
            // so this stage publishes up to 10 progress values.
            command.add("ping")
            command.add("-c")
            command.add("10")
            command.add("-W")
            command.add("1")
            command.add(SpeedConstants.SPEED_TEST_PING_HOST)
            val pb = ProcessBuilder(command)
            var ret = 0f
            var process: Process? = null
            try {
                process = pb.start()
                val ins = process.inputStream
                val reader = BufferedReader(InputStreamReader(ins))
                do {
                    // readLine returns null when the process output ends, which is the only way
                    // out of this loop.
                    val line = reader.readLine() ?: break
                    // Lines without a time=…ms part, such as the header and summary lines, give
                    // null and are skipped.
                    val pingTime = parsePingTime(line)
                    if (pingTime != null) {
                        pingTimes.add(pingTime)
                        publishProgress(pingTime.toString())
                    }
                } while (true)
                // A host that gave no reply fails the ping like a process that could not run.
                if (pingTimes.isEmpty()) throw IOException("no ping reply")
                var valueSum = 0f
                for (value in pingTimes) {
                    valueSum += value
                }
                // Divided by the reply count below, this gives the mean delay.
                ret = valueSum
            } catch (e: IOException) {
                mPingListener.onPingError()
                // No onPostExecute then, so the speed test does not start after the error.
                cancel(false)
                e.printStackTrace()
            } finally {
                // Destroying the process also closes the stream the reader reads.
                process?.destroy()
            }

            // Example: replies of 20.0, 25.0 and 30.0 sum to 75.0, and dividing by 3 replies gives
            // 25.0.
            val avgValue = ret / pingTimes.size

            //去掉小数部分
            val format = DecimalFormat()
            format.maximumFractionDigits = 0//小数位
            format.minimumFractionDigits = 0//小数位
            // No grouping, as onPostExecute reads the text back with toFloat().
            format.isGroupingUsed = false

            // The mean is rounded to whole milliseconds. DecimalFormat rounds half-even by
            // default, so 24.5 gives "24" and 25.5 gives "26".
            return format.format(avgValue)
        }

        /**
         * Runs on the main thread for each publishProgress call and turns the reply text back into
         * a float.
         */
        override fun onProgressUpdate(vararg values: String) {
            super.onProgressUpdate(*values)
            LogUtils.i("TAG", "ping---->" + values[0])
            mPingListener.onPingProgress(values[0].toFloat())
        }

        /**
         * Called only if doInBackground was not cancelled, and it chains the speed stage so the
         * transfer never overlaps the ping.
         */
        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            mPingListener.onPingComplete(s.toFloat())
            mDBEntity.delayAvgValue = s.toFloat()
            SpeedTestTask().execute()
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class SpeedTestTask : AsyncTask<String, Float, String>() {


        /**
         * Returns right after starting the download, so the AsyncTask ends before any transfer
         * does, and all results arrive through the listener.
         */
        override fun doInBackground(vararg params: String): String? {
            val speedTestSocket = SpeedTestSocket()
            speedTestSocket.addSpeedTestListener(object : ISpeedTestListener {
                override fun onCompletion(report: SpeedTestReport) {
                    // transferRateBit is in bits per second. Dividing by 8 gives bytes per second,
                    // and a further 1024 gives KB/s: 8,388,608 bit/s is 1,048,576 B/s, or 1024
                    // KB/s.
                    val rate = report.transferRateBit.toFloat()
                    // formatSpeed returns a value and a unit as two strings, and the value goes
                    // through BigDecimal to become a float.
                    val speed = ConvertUtil.formatSpeed(Math.round(rate / 8))
                    if (report.speedTestMode == SpeedTestMode.DOWNLOAD) {
                        // The final report's rate may itself be the peak, so it is compared with
                        // what onProgress recorded.
                        maxDownloadRate = Math.max(maxDownloadRate, rate)
                        val maxSpeed = ConvertUtil.formatSpeed(Math.round(maxDownloadRate / 8))
                        mDBEntity.downloadMaxValue = BigDecimal(maxSpeed[0]).toFloat()
                        mDBEntity.downloadMaxUnit = maxSpeed[1]
                        mDBEntity.downloadAvgValue = BigDecimal(speed[0]).toFloat()
                        mDBEntity.downloadAvgUnit = speed[1]

                        mDBEntity.downloadMaxKB = maxDownloadRate / 8 / 1024
                        mDBEntity.downloadAvgKB = rate / 8 / 1024

                        // Bandwidth is derived from the peak download byte rate, not the average.
                        mDBEntity.bandwidth = ConvertUtil.getBandWidth(Math.round(maxDownloadRate / 8))

                        mSpeedListener.onDownloadComplete()
                        // The upload starts on the same socket only after the download report.
                        speedTestSocket.startUpload(SpeedConstants.SPEED_TEST_UPLOAD_URL, SpeedConstants.SPEED_TEST_UPLOAD_FILE_SIZE, SpeedConstants.REPORT_INTERVAL)
                    } else if (report.speedTestMode == SpeedTestMode.UPLOAD) {
                        maxUploadRate = Math.max(maxUploadRate, rate)
                        val maxSpeed = ConvertUtil.formatSpeed(Math.round(maxUploadRate / 8))

                        mDBEntity.uploadMaxValue = BigDecimal(maxSpeed[0]).toFloat()
                        mDBEntity.uploadMaxUnit = maxSpeed[1]
                        mDBEntity.uploadAvgValue = BigDecimal(speed[0]).toFloat()
                        mDBEntity.uploadAvgUnit = speed[1]

                        mDBEntity.uploadMaxKB = maxUploadRate / 8 / 1024
                        mDBEntity.uploadAvgKB = rate / 8 / 1024

                        // The record is saved only here, so a run that fails at any stage leaves
                        // nothing saved by this code.
                        mDBEntity.save()
                        LogUtils.d(TAG, mDBEntity.toString())
                        mSpeedListener.onSpeedComplete(true, mDBEntity)
                    }
                }

                override fun onProgress(percent: Float, report: SpeedTestReport) {
                    val speedKB = report.transferRateBit.toFloat() / 8 / 1024
                    val rate = ConvertUtil.formatSpeed(Math.round(report.transferRateBit.toFloat() / 8))
                    // Progress is capped at 99, so 100 is never reported during a transfer. For
                    // example, a report of 99.7 rounds to 100 and is sent as 99.
                    val progress = Math.min(Math.round(report.progressPercent), 99)
                    // The display text joins number and unit with no space between them.
                    val speed = rate[0] + rate[1]
                    if (report.speedTestMode == SpeedTestMode.DOWNLOAD) {
                        maxDownloadRate = Math.max(maxDownloadRate, report.transferRateBit.toFloat())
                        mSpeedListener.onDownloadProgress(progress, speedKB.toDouble(), speed)
                    } else if (report.speedTestMode == SpeedTestMode.UPLOAD) {
                        maxUploadRate = Math.max(maxUploadRate, report.transferRateBit.toFloat())
                        mSpeedListener.onUploadProgress(progress, speedKB.toDouble(), speed)
                    }
                }

                override fun onError(speedTestError: SpeedTestError, errorMessage: String) {
                    LogUtils.e(TAG, errorMessage)
                    // Reports failure with the entity as filled so far, and the entity is not
                    // saved.
                    mSpeedListener.onSpeedComplete(false, mDBEntity)
                }
            })
            speedTestSocket.startDownload(SpeedConstants.SPEED_TEST_DOWNLOAD_URL, SpeedConstants.REPORT_INTERVAL)
            return null
        }
    }


    private fun parsePingTime(str: String): Float? {
        // The greedy pattern matches from time= to the last ms. The value is cut between the first
        // "=" and the first space in that match, so "time=23.4 ms" gives 23.4.
        val p = Pattern.compile("time=.*ms")
        val m = p.matcher(str)
        return if (m.find()) {
            val timeStr = m.group()
            timeStr.substring(timeStr.indexOf("=", 0) + 1, timeStr.indexOf(" ", 0)).toFloat()
        } else {
            null
        }
    }

    companion object {
        private val TAG = "NetModel"
    }
}
