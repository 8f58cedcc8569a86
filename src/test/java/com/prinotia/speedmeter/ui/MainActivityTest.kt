/*
 * Starts MainActivity and checks its first state and its tab switching. It checks the starting
 * tab, the phone-state permission request and the toast shown when it is denied. It checks that
 * each bottom radio button shows exactly its own fragment, and that a record saved while History
 * is hidden appears when the tab is chosen again. News requests are sent to a closed local port,
 * so the Discover tab never reaches the network.
 */
package com.prinotia.speedmeter.ui

import android.Manifest
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import com.cherish.nethelper.RetrofitHelper
import com.prinotia.speedmeter.App
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.answerPermission
import com.prinotia.speedmeter.app
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.startMain
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.ui.fragment.DiscoverFragment
import com.prinotia.speedmeter.ui.fragment.HistoryFragment
import com.prinotia.speedmeter.ui.fragment.MeasureFragment
import com.prinotia.speedmeter.ui.fragment.SetFragment
import com.prinotia.speedmeter.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J1: the app starts; J2: its tabs switch. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnMeasureTabAndAsksForPhoneState() {
        assertTrue(app() is App)
        val activity = startMain()
        assertTrue(activity.findViewById<RadioButton>(R.id.rb_measure)!!.isChecked)
        // Only tab fragments count. At start the list holds just MeasureFragment, so the other
        // tabs' fragments do not exist before their first choice.
        val fragments = activity.supportFragmentManager.fragments.filter { it is BaseFragment }
        assertEquals(listOf(MeasureFragment::class.java), fragments.map { it.javaClass })
        assertTrue(fragments[0].isVisible)

        // The last permission request the shadow recorded, which the app made when it started.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions.toList())
        // Denies the request through the system prompt's result, which leads to the toast.
        answerPermission(activity, false)
        assertEquals("请授予读取手机状态的权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachTabShowsItsFragmentAndHistoryReloads() {
        // Discover asks for news: at a closed port of this machine, not the internet.
        RetrofitHelper.getBuilder().setBaseUrl("http://127.0.0.1:1/").build()
        val activity = startMain()
        // Clicks the tab, lets the fragment transaction run, then asserts that the chosen fragment
        // is the only one visible, so the previous tab was hidden.
        fun select(id: Int, type: Class<*>) {
            activity.findViewById<RadioButton>(id)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val shown = activity.supportFragmentManager.fragments.filter { it.isVisible }
            assertEquals(listOf(type), shown.map { it.javaClass })
        }
        select(R.id.rb_history, HistoryFragment::class.java)
        select(R.id.rb_discover, DiscoverFragment::class.java)
        select(R.id.rb_settings, SetFragment::class.java)
        select(R.id.rb_measure, MeasureFragment::class.java)

        // A record saved while History is hidden shows when the tab is chosen again.
        DBEntity().apply { netType = "WIFI" }.save()
        // Choosing History again is the reloadData path, which picks up the row saved directly
        // above.
        select(R.id.rb_history, HistoryFragment::class.java)
        val history = activity.supportFragmentManager.fragments.first { it is HistoryFragment }
        val recycler = history.view!!.findViewById<RecyclerView>(R.id.recycler)!!
        // The reload is asynchronous, so the count is waited on rather than read once.
        waitUntil { recycler.adapter!!.itemCount == 1 }
    }
}
