/*
 * Checks the History tab against LitePal's database. Rows are saved directly, MainActivity is
 * started and the tab is chosen. The list loads asynchronously, so each check waits on the
 * adapter's count. The second test swaps the table for one without the entity's columns, so that
 * the reload fails.
 */
package com.prinotia.speedmeter.ui

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.app
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.grantPhoneState
import com.prinotia.speedmeter.nextStarted
import com.prinotia.speedmeter.startMain
import com.prinotia.speedmeter.ui.activity.MainActivity
import com.prinotia.speedmeter.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** J5: the History tab. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    /**
     * Saves one row with a fixed date and net type and the given time; save() inserts it through
     * LitePal.
     */
    private fun save(time: String) = DBEntity().apply {
        dateStr = "12-17"
        timeStr = time
        netType = "4G"
        save()
    }

    private fun showHistory(main: MainActivity): RecyclerView {
        // Clicking Measure before History makes each call a fresh choice of History, so a tab
        // already showing is chosen again and reloads.
        main.findViewById<RadioButton>(R.id.rb_measure)!!.performClick()
        main.findViewById<RadioButton>(R.id.rb_history)!!.performClick()
        // Runs the posted tab switch so that the fragment and its list exist.
        shadowOf(Looper.getMainLooper()).idle()
        return main.findViewById(R.id.recycler)!!
    }

    /**
     * !! fails when the row has no view holder, which is why the list is measured and laid out
     * first.
     */
    private fun row(recycler: RecyclerView, position: Int) = recycler.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun newestFirstTapOpensTheResultAndDeleteEmptiesTheList() {
        grantPhoneState()
        save("10:00")
        save("11:00")
        val main = startMain()
        val recycler = showHistory(main)
        waitUntil { recycler.adapter!!.itemCount == 2 }
        // Robolectric gives the list no size on its own; laying it out at 320x400 creates the row
        // holders that row() reads.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 320, 400)
        // The row saved at 11:00 comes first, so the newest record leads the list.
        assertEquals("12-17 11:00", row(recycler, 0).findViewById<TextView>(R.id.tv_history_date)!!.text.toString())

        // The second row is the 10:00 record; its tap starts an activity carrying the entity under
        // "key_db_model".
        row(recycler, 1).performClick()
        val record = nextStarted()!!.getSerializableExtra("key_db_model") as DBEntity
        assertEquals("10:00", record.timeStr)

        main.findViewById<Button>(R.id.btn_history_del)!!.performClick()
        // Lets main-thread work due within 200 ms run before waiting for the list to empty.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        waitUntil { recycler.adapter!!.itemCount == 0 }
    }

    @Test
    fun aQueryErrorShowsAToastAndKeepsTheList() {
        save("10:00")
        val main = startMain()
        val recycler = showHistory(main)
        waitUntil { recycler.adapter!!.itemCount == 1 }

        // Replacing the table with one that lacks the entity's columns makes the next query fail.
        app().openOrCreateDatabase("litepal.db", 0, null).use {
            it.execSQL("DROP TABLE dbentity")
            it.execSQL("CREATE TABLE dbentity (other TEXT)")
        }
        // Choosing History again reloads; the failure shows the error toast, and the list keeps
        // its one earlier row.
        showHistory(main)
        val error = app().getString(R.string.toast_query_database_error)
        waitUntil { ShadowToast.getTextOfLatestToast() == error }
        assertEquals(1, recycler.adapter!!.itemCount)
    }
}
