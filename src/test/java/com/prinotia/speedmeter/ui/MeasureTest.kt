/*
 * Runs the Measure tab end to end against MockWebServer on loopback. Before each test, the ping
 * host and the download and upload URLs in SpeedConstants are pointed at this machine. The tests
 * cover saving a record and opening ResultActivity, the reset after a failed ping, the meter's
 * needle, the confirmation asked on mobile data, and a missing network. Each measurement runs on
 * other threads, so the checks wait with waitUntil while the main looper runs.
 */
package com.prinotia.speedmeter.ui

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.telephony.TelephonyManager
import android.widget.Button
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.app
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.constant.SpeedConstants
import com.prinotia.speedmeter.grantPhoneState
import com.prinotia.speedmeter.nextStarted
import com.prinotia.speedmeter.server
import com.prinotia.speedmeter.setNetwork
import com.prinotia.speedmeter.startMain
import com.prinotia.speedmeter.ui.activity.ResultActivity
import com.prinotia.speedmeter.waitUntil
import com.prinotia.speedmeter.widget.MeterView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.crud.DataSupport
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.util.concurrent.TimeUnit
import kotlin.math.atan2

/** J3: a measurement from the Measure tab, against a server on this machine. */
@RunWith(RobolectricTestRunner::class)
class MeasureTest {
    /**
     * A new server for each test, shut down in tearDown.
     */
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        // A GET gets 3,000,000 zero bytes to download; any other method, such as the upload, gets
        // an empty 200.
        server = server { request ->
            if (request.method == "GET") MockResponse().setBody(Buffer().write(ByteArray(3_000_000)))
            else MockResponse().setResponseCode(200)
        }
        // Pings go to loopback, which replies within milliseconds.
        SpeedConstants.SPEED_TEST_PING_HOST = "127.0.0.1"
        SpeedConstants.SPEED_TEST_DOWNLOAD_URL = server.url("/file.apk").toString()
        SpeedConstants.SPEED_TEST_UPLOAD_URL = server.url("/upload").toString()
        // Phone state is granted before MainActivity starts, because the app asks for it at
        // launch.
        grantPhoneState()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Each call starts a new MainActivity and returns its measure button.
     */
    private fun measureButton() = startMain().findViewById<Button>(R.id.btn_measure)!!

    @Test
    fun wifiMeasurementSavesTheRecordAndOpensTheResult() {
        setNetwork(ConnectivityManager.TYPE_WIFI)
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setSSID("office")
        shadowOf(app().getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        val button = measureButton()
        button.performClick()
        // The button is disabled as soon as a measurement starts.
        assertFalse(button.isEnabled)

        var started: Intent? = null
        // Waits until the app starts an activity and keeps its intent.
        waitUntil { nextStarted()?.also { started = it } != null }
        assertEquals(ResultActivity::class.java.name, started!!.component!!.className)
        // When the result opens, the button is enabled again.
        assertTrue(button.isEnabled)
        // single() fails if anything other than exactly one record was saved.
        val record = DataSupport.findAll(DBEntity::class.java).single()
        assertEquals("WIFI", record.netType)
        assertEquals("office", record.wifiSSID)
        // The mean delay: this machine answers its own pings within a few milliseconds.
        assertTrue(record.delayAvgValue < 5)
        assertTrue(record.downloadMaxValue > 0 && record.uploadAvgValue > 0)
        // Both units come from ConvertUtil's list, all of which end in "B/s".
        assertTrue(record.downloadMaxUnit!!.endsWith("B/s") && record.uploadAvgUnit!!.endsWith("B/s"))
        // The result screen receives the saved record through "key_db_model".
        assertEquals(record.netType, (started!!.getSerializableExtra("key_db_model") as DBEntity).netType)

        // A second run over a slower link, 1 MB a second, keeps its own maximum.
        val slow = server { MockResponse().setBody(Buffer().write(ByteArray(3_000_000))).throttleBody(1_000_000, 1, TimeUnit.SECONDS) }
        // Only the download moves to the throttled server; ping and upload still use the first
        // one.
        SpeedConstants.SPEED_TEST_DOWNLOAD_URL = slow.url("/file.apk").toString()
        button.performClick()
        waitUntil { nextStarted() != null }
        // The second row must show a lower download maximum than the first, because the 1 MB/s
        // limit caps it.
        assertTrue(DataSupport.findAll(DBEntity::class.java)[1].downloadMaxKB < record.downloadMaxKB)
        // The slow server is shut down here, since tearDown only knows the first one.
        slow.shutdown()
    }

    @Test
    fun aPingWithoutReplyResetsTheScreen() {
        setNetwork(ConnectivityManager.TYPE_WIFI)
        // This machine's broadcast address: ping gets no reply from it.
        SpeedConstants.SPEED_TEST_PING_HOST = "127.255.255.255"
        val button = measureButton()
        button.performClick()
        // The button coming back on marks the reset after the ping failed.
        waitUntil { button.isEnabled }
        assertEquals(app().getString(R.string.toast_no_network), ShadowToast.getTextOfLatestToast())
        // No request reached the server, so neither transfer began once the ping failed.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun meterShowsItsWholeNeedleTurnedBySpeed() {
        // Unbounded, the meter takes 300dp, more than its needle's picture.
        val meter = MeterView(app())
        // Measuring with 0, 0 gives both sides as UNSPECIFIED, so the meter picks its own size.
        meter.measure(0, 0)
        meter.setSpeed(1000f)
        var needle: Bitmap? = null
        val values = FloatArray(9)
        // A Canvas subclass that records the bitmap and matrix given to drawBitmap(Bitmap, Matrix,
        // Paint); a needle drawn through another overload would leave needle null.
        meter.draw(object : Canvas() {
            override fun drawBitmap(bitmap: Bitmap, matrix: Matrix, paint: Paint?) {
                needle = bitmap
                // For a rotation by θ, the matrix holds cos θ at MSCALE_X and sin θ at MSKEW_Y, so
                // their atan2 gives the needle's angle.
                matrix.getValues(values)
            }
        })
        // The needle is drawn at its picture's full width, not scaled down.
        assertEquals(BitmapFactory.decodeResource(app().resources, R.drawable.view_indicator).width, needle!!.width)
        // Just under 1024 KB/s, where the needle stands upright.
        assertEquals(-2.1, Math.toDegrees(atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]).toDouble()), 0.1)
    }

    @Test
    fun mobileDataAsksFirstAndASpeedErrorSavesNothing() {
        // LTE is named "4G", which counts as mobile data.
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)
        // Port 1 on loopback is closed, so the download fails with a connection error.
        SpeedConstants.SPEED_TEST_DOWNLOAD_URL = "http://127.0.0.1:1/file.apk"
        val button = measureButton()
        button.performClick()
        // On mobile data a dialog shows first, and the button stays enabled because nothing has
        // started yet.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing && button.isEnabled)

        // Confirming the dialog starts the measurement, which disables the button once the looper
        // runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(button.isEnabled)
        // After the download fails, the button is enabled again, nothing is saved and no result
        // screen opens.
        waitUntil { button.isEnabled }
        assertTrue(DataSupport.findAll(DBEntity::class.java).isEmpty())
        assertNull(nextStarted())
    }

    @Test
    fun noNetworkStartsNothing() {
        // Type -1 clears the active network.
        setNetwork(-1)
        val button = measureButton()
        button.performClick()
        // Without a network the app only shows a toast: the button stays enabled and no dialog
        // opens.
        assertEquals(app().getString(R.string.toast_no_network), ShadowToast.getTextOfLatestToast())
        assertTrue(button.isEnabled)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
