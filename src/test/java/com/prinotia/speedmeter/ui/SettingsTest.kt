/*
 * Robolectric test that opens the Settings tab, follows its About row to AboutActivity and back,
 * then taps the market row. Each screen is built from the intent that the previous tap started,
 * read back with nextStarted.
 */
package com.prinotia.speedmeter.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.nextStarted
import com.prinotia.speedmeter.startMain
import com.prinotia.speedmeter.ui.activity.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J8: the Settings tab, About and the store page. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun aboutShowsTheVersionAndTheMarketRowOpensTheStorePage() {
        val main = startMain()
        main.findViewById<RadioButton>(R.id.rb_settings)!!.performClick()
        // Runs the tab switch posted on the main looper, so the settings rows can be found and
        // clicked.
        shadowOf(Looper.getMainLooper()).idle()

        main.findViewById<View>(R.id.rl_about)!!.performClick()
        val about = Robolectric.buildActivity(AboutActivity::class.java, nextStarted()).setup().get()
        assertEquals("1.0", about.findViewById<TextView>(R.id.tv_version_name)!!.text.toString())
        about.findViewById<TextView>(R.id.btn_back)!!.performClick()
        assertTrue(about.isFinishing)

        main.findViewById<View>(R.id.rl_to_market)!!.performClick()
        val store = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.prinotia.speedmeter"), store.data)
    }
}
