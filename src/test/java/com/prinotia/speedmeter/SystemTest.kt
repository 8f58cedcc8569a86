/*
 * Checks the app's reaction to network broadcasts with a faked active network and task list, and
 * checks its language after a configuration change. topPackage sets which package the
 * ActivityManager reports on top. networkChanges sets the network, sends the connectivity
 * broadcast and idles the main looper, so NetworkReceiver has run before each assertion.
 */
package com.prinotia.speedmeter

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Looper
import com.prinotia.speedmeter.service.NetworkReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** J9: the network warning; J10: the app's language on a configuration change. */
@RunWith(RobolectricTestRunner::class)
class SystemTest {

    /**
     * Makes the shadowed ActivityManager report one running task whose top activity belongs to the
     * given package.
     */
    private fun topPackage(name: String) {
        val task = ActivityManager.RunningTaskInfo()
        task.topActivity = ComponentName(name, "$name.Main")
        shadowOf(app().getSystemService(ActivityManager::class.java)).setTasks(listOf(task))
    }

    private fun networkChanges(type: Int) {
        setNetwork(type)
        app().sendBroadcast(Intent(NetworkReceiver.CONNECTIVITY_CHANGE_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun warnsOnceEachTimeTheNetworkGoesWhileInTheForeground() {
        topPackage(app().packageName)
        // Type -1 clears the active network.
        networkChanges(-1)
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast())
        // A second loss in a row and then a return to Wi-Fi add no toast, so the count stays at 1.
        networkChanges(-1)
        networkChanges(ConnectivityManager.TYPE_WIFI)
        assertEquals(1, ShadowToast.shownToastCount())
        // After the network came back, a new loss warns again: the count becomes 2.
        networkChanges(-1)
        assertEquals(2, ShadowToast.shownToastCount())

        // With another package on top, the app is in the background and a loss shows no toast: the
        // count stays at 2.
        topPackage("com.other.app")
        networkChanges(ConnectivityManager.TYPE_WIFI)
        networkChanges(-1)
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun configurationChangeAppliesTheAppLanguage() {
        val resources = app().resources
        val english = Configuration(resources.configuration)
        english.setLocale(Locale.ENGLISH)
        resources.updateConfiguration(english, resources.displayMetrics)
        // English is applied first, so the assertion holds only if App's onConfigurationChanged
        // puts SIMPLIFIED_CHINESE back on the resources.
        app().onConfigurationChanged(english)
        assertEquals(Locale.SIMPLIFIED_CHINESE, resources.configuration.locales[0])
    }
}
