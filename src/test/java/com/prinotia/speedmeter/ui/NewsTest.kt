/*
 * Robolectric tests that drive the Discover tab and the news page against a MockWebServer on this
 * machine. Each list test goes through discover, which starts a server with the given answer,
 * rebuilds the shared Retrofit instance on that server's URL, opens the main screen, taps the
 * Discover tab and returns the fragment container once the loading view is gone. The server lives
 * in a field so that tearDown can shut it down, and so that the answer lambdas can read its
 * request count while it runs. The last test builds the web page activity from the intent that
 * launch starts and calls its WebViewClient by hand.
 */
package com.prinotia.speedmeter.ui

import android.net.http.SslError
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.RadioButton
import com.cherish.nethelper.RetrofitHelper
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.app
import com.prinotia.speedmeter.nextStarted
import com.prinotia.speedmeter.pull
import com.prinotia.speedmeter.server
import com.prinotia.speedmeter.startMain
import com.prinotia.speedmeter.ui.activity.WebNewsActivity
import com.prinotia.speedmeter.utils.CtxUtils
import com.prinotia.speedmeter.waitUntil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Two news items as the news server gives them. */
val NEWS_JSON = """{"msg":"ok","code":0,"res":[
    {"title":"网速新闻","time":"2026-12-17","name":"科技","url":"http://127.0.0.1/a.html","img_url":"http://127.0.0.1:1/a.png"},
    {"title":"第二条","time":"2026-12-16","name":"财经","url":"http://127.0.0.1/b.html","img_url":"http://127.0.0.1:1/b.png"}]}"""

/** J6: the Discover tab's news, fed from a server on this machine; J7: a news page. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    /**
     * Set by discover. It stays null in the web page test, which starts no server, hence the safe
     * call in tearDown.
     */
    private var server: MockWebServer? = null

    @After
    fun tearDown() {
        server?.shutdown()
    }

    /**
     * A new MockResponse with the same body is made for every request.
     */
    private fun discover(body: String) = discover { MockResponse().setBody(body) }

    private fun discover(answer: (RecordedRequest) -> MockResponse): View {
        server = server(answer)
        // Building replaces the shared instance, so requests made through it after this go to this
        // test's server.
        RetrofitHelper.getBuilder().setBaseUrl(server!!.url("/").toString()).build()
        val main = startMain()
        main.findViewById<RadioButton>(R.id.rb_discover)!!.performClick()
        // Callers read the list as soon as this returns, so they see it only after the loading
        // view has been hidden.
        waitUntil { main.findViewById<View>(R.id.loading)?.visibility == View.GONE }
        return main.findViewById(R.id.fragments)!!
    }

    @Test
    fun newsLoadMoreAndTapOpensThePage() {
        val root = discover(NEWS_JSON)
        // takeRequest gives the oldest recorded request, the first page, even when requests for
        // more have already followed it.
        val request = server!!.takeRequest()
        assertEquals("/v1/news/tiantian", request.requestUrl.encodedPath())
        assertEquals(CtxUtils.getUniqueID(app()), request.requestUrl.queryParameter("imei"))

        // Two items are fewer than the preload number, so the list asks for more by itself.
        val recycler = root.findViewById<RecyclerView>(R.id.recycler)!!
        // Every request gets NEWS_JSON, so a second page repeats the two items, and the count
        // passes four only after a request for more.
        waitUntil { recycler.adapter!!.itemCount >= 4 }
        // The stub adapter turns the layout position into a data index by subtracting its header
        // count before calling the item listener. The started activity must carry that item's url
        // under key_url.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("http://127.0.0.1/b.html", nextStarted()!!.getStringExtra("key_url"))
    }

    @Test
    fun aFailedAnswerOnlyStopsTheIndicators() {
        // A failure, then an answer without news, which is none: the list stays empty.
        for (body in listOf("""{"msg":"error","code":1,"res":null}""", """{"msg":"ok","code":0}""")) {
            // Each pass needs a fresh server, so the previous one is shut down first; tearDown
            // closes the last.
            server?.shutdown()
            val root = discover(body)
            // Zero also shows that no header row was added, since the stub adapter counts one row
            // for a header.
            assertEquals(0, root.findViewById<RecyclerView>(R.id.recycler)!!.adapter!!.itemCount)
        }
    }

    @Test
    fun pullToRefreshDropsTheShownRowsAtOnce() {
        // The first page comes at once; later requests get no answer while the test runs.
        val root = discover {
            // requestCount already includes the request being answered, so 1 means the first page.
            if (server!!.requestCount == 1) MockResponse().setBody(NEWS_JSON)
            else MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)
        }
        val recycler = root.findViewById<RecyclerView>(R.id.recycler)!!
        waitUntil { recycler.childCount == 2 }
        pull(root.findViewById(R.id.pull_layout)!!)
        // Runs what the pull posted on the main looper, so the assertion sees the list as the
        // refresh leaves it before any answer.
        shadowOf(Looper.getMainLooper()).idle()
        // The refresh request is never answered, so zero rows can only come from the refresh
        // clearing the list itself.
        assertEquals(0, recycler.childCount)
    }

    @Test
    fun aFailedLoadMoreAsksAgainOnTheNextScroll() {
        val page = """{"msg":"ok","code":0,"res":[${List(12) { """{"title":"$it","url":"http://127.0.0.1/$it"}""" }.joinToString(",")}]}"""
        val root = discover {
            // Request two is the first request for more. It alone fails with status 500, and every
            // later request gets the twelve-item page again.
            if (server!!.requestCount == 2) MockResponse().setResponseCode(500) else MockResponse().setBody(page)
        }
        val recycler = root.findViewById<RecyclerView>(R.id.recycler)!!
        // Scrolling to the end asks for more, which fails; a later scroll asks again.
        waitUntil {
            // Scrolling down and back rebinds rows near the end. A new request is made only
            // because loadMoreFail cleared the adapter's loading flag. The loop ends once a third
            // request has arrived.
            recycler.scrollBy(0, 2000)
            recycler.scrollBy(0, -2000)
            server!!.requestCount >= 3
        }
    }

    @Test
    fun newsPageLoadsWalksBackAndCancelsSslErrors() {
        // launch needs a running activity to start from. The intent it starts is read back with
        // nextStarted and used to build the real activity.
        WebNewsActivity.launch(startMain(), "http://127.0.0.1/a.html")
        val activity = Robolectric.buildActivity(WebNewsActivity::class.java, nextStarted()).setup().get()
        val web = activity.findViewById<WebView>(R.id.webview)!!
        val progress = activity.findViewById<View>(R.id.progress_bar)!!
        assertEquals("http://127.0.0.1/a.html", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)

        // The client is taken from the shadow and called directly, so no page is really loaded,
        // and each callback's effect on the views is checked on its own.
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, "http://127.0.0.1/b.html", null)
        assertEquals(View.VISIBLE, progress.visibility)
        client.onPageFinished(web, "http://127.0.0.1/b.html")
        assertEquals(View.GONE, progress.visibility)

        // With back history faked, the back key must go to the WebView as one goBack, and
        // onKeyDown must report it as handled.
        shadowOf(web).setCanGoBack(true)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(web).goBackInvocations)

        var cancelled = false
        // cancel records that the page load was refused. The error argument is null here.
        client.onReceivedSslError(web, object : SslErrorHandler() {
            override fun cancel() {
                cancelled = true
            }
        }, null as SslError?)
        assertTrue(cancelled)
    }
}
