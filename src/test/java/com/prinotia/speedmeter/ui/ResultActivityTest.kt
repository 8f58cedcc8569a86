/*
 * Robolectric tests of the result screen: the header figures for one record, the news rows under
 * them, pull-to-refresh and the permission gate on launch. Each screen test points Retrofit at its
 * own MockWebServer, grants the phone-state permission, then builds ResultActivity from the intent
 * that launch started. The record is filled through ConvertUtil, so the asserted strings follow
 * from its numbers.
 */
package com.prinotia.speedmeter.ui

import android.support.v7.widget.RecyclerView
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.cherish.nethelper.RetrofitHelper
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.answerPermission
import com.prinotia.speedmeter.app
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.grantPhoneState
import com.prinotia.speedmeter.nextStarted
import com.prinotia.speedmeter.pull
import com.prinotia.speedmeter.server
import com.prinotia.speedmeter.startMain
import com.prinotia.speedmeter.ui.activity.ResultActivity
import com.prinotia.speedmeter.utils.ConvertUtil
import com.prinotia.speedmeter.waitUntil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** J4: the result screen of a record. */
@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {

    /** A record filled the way NetModel fills it: 1 MB/s down at most, 512 KB/s up on average. */
    private fun record() = DBEntity().apply {
        netType = "4G"
        delayAvgValue = 23f
        // formatSpeed splits a speed in bytes per second into a value and a unit. Here 1024 * 1024
        // shows as 1.00 MB/s.
        val download = ConvertUtil.formatSpeed(1024 * 1024)
        downloadMaxValue = download[0].toFloat()
        downloadMaxUnit = download[1]
        // The asserted times agree with this figure: 5 MB at 1024 KB/s takes 5.0 seconds, and 10
        // MB takes 10.0 seconds.
        downloadMaxKB = 1024f
        val upload = ConvertUtil.formatSpeed(512 * 1024)
        uploadAvgValue = upload[0].toFloat()
        uploadAvgUnit = upload[1]
        // 1 MB/s is 8 megabits per second, which the bubble shows as 8.0M.
        bandwidth = ConvertUtil.getBandWidth(1024 * 1024)
    }

    @Test
    fun headerShowsTheRecordAndNewsFollow() {
        val server = server { MockResponse().setBody(NEWS_JSON) }
        RetrofitHelper.getBuilder().setBaseUrl(server.url("/").toString()).build()
        // The operator name set here comes before the record's 4G in the network name.
        shadowOf(app().getSystemService(TelephonyManager::class.java)).setSimOperatorName("中国移动")
        // Without the phone-state permission, launch asks for it instead of starting the screen,
        // as the last test shows.
        grantPhoneState()
        ResultActivity.launch(startMain(), record())
        val activity = Robolectric.buildActivity(ResultActivity::class.java, nextStarted()).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

        assertEquals("中国移动 4G", text(R.id.net_type_name))
        assertEquals("23.0 ms", text(R.id.tv_info_delay))
        assertEquals("1.00 MB/s", text(R.id.tv_info_download))
        assertEquals("512.00 KB/s", text(R.id.tv_info_upload))
        assertEquals("超过了 25% 的用户", text(R.id.tv_percent))
        assertEquals("下载一张 5MB 图片约 5.0 秒", text(R.id.tv_download_picture))
        assertEquals("下载一段 10MB 视频约 10.0 秒", text(R.id.tv_download_video))
        // The bubble text is only checked after the main looper has run two seconds ahead.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("8.0M 宽带", text(R.id.tv_bubble))

        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)!!
        // At least three rows: the header plus the two news items.
        waitUntil { recycler.adapter!!.itemCount >= 3 }
        activity.findViewById<View>(R.id.ll_back)!!.performClick()
        assertTrue(activity.isFinishing)
        // Shut down here, since this class has no tearDown.
        server.shutdown()
    }

    @Test
    fun pullToRefreshDropsTheShownNewsAtOnce() {
        // The first page comes at once; later requests get no answer while the test runs.
        var asked = 0
        val server = server {
            // Post-increment: the first call sees 0 and answers with news.
            if (asked++ == 0) MockResponse().setBody(NEWS_JSON)
            else MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)
        }
        RetrofitHelper.getBuilder().setBaseUrl(server.url("/").toString()).build()
        grantPhoneState()
        ResultActivity.launch(startMain(), record())
        val activity = Robolectric.buildActivity(ResultActivity::class.java, nextStarted()).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)!!
        // The header and the first row show.
        waitUntil { recycler.childCount == 2 }
        pull(activity.findViewById(R.id.pull_layout)!!)
        shadowOf(Looper.getMainLooper()).idle()
        // Only the header is left: the refresh drops the news row at once, before its request is
        // answered, which it never is.
        assertEquals(1, recycler.childCount)
        server.shutdown()
    }

    @Test
    fun opensOnlyOnceThePermissionIsGranted() {
        val main = startMain()
        answerPermission(main, false)
        ResultActivity.launch(main, record())
        answerPermission(main, false)
        assertNull(nextStarted())

        ResultActivity.launch(main, record())
        // Granting the pending request lets this launch through, so the started intent names
        // ResultActivity.
        answerPermission(main, true)
        assertEquals(ResultActivity::class.java.name, nextStarted()!!.component!!.className)

        grantPhoneState()
        // With the permission held, a null record gets a toast instead of a started screen.
        ResultActivity.launch(main, null)
        assertEquals("无法显示结果", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())
    }
}
