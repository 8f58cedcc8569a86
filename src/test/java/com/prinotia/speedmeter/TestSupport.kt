package com.prinotia.speedmeter

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import com.prinotia.speedmeter.ui.activity.MainActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Helpers the tests share: the app, its network state, a server on loopback, waiting. */
fun app(): Application = RuntimeEnvironment.getApplication()

fun grantPhoneState() = shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE)

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Sets the active network: a ConnectivityManager type and subtype, or none with type -1. */
fun setNetwork(type: Int, subtype: Int = 0) {
    val manager = app().getSystemService(ConnectivityManager::class.java)
    shadowOf(manager).setActiveNetworkInfo(if (type < 0) null else ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED))
}

/** The next activity the app started, past the system's permission prompts. */
fun nextStarted(): Intent? {
    while (true) {
        val intent = shadowOf(app()).nextStartedActivity ?: return null
        if (intent.action?.endsWith("REQUEST_PERMISSIONS") != true) return intent
    }
}

/** Answers the system's permission prompt that the activity opened last, as its user would. */
fun answerPermission(activity: Activity, granted: Boolean) {
    val prompt = shadowOf(activity).nextStartedActivityForResult.intent
    val permissions = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
    val answer = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { answer }))
}

/** Runs the main looper until the condition holds, while other threads work. */
fun waitUntil(seconds: Int = 40, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Pulls the list down as its user would: the layout's refresh listener runs. */
fun pull(layout: SwipeRefreshLayout) {
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** A server on this machine that answers each request through the given function. */
fun server(answer: (RecordedRequest) -> MockResponse): MockWebServer {
    val server = MockWebServer()
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = answer(request)
    }
    server.start()
    return server
}
