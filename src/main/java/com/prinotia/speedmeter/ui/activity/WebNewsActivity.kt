/*
 * Shows one web page in a WebView for a URL handed in through launch. launch puts the URL in the
 * intent under KEY_URL. BaseActivity's onCreate then calls initData, which reads the URL,
 * configures and loads the WebView, and attaches clients that drive progress_bar. The back key
 * steps through page history before leaving, and onDestroy tears the WebView down in a fixed
 * order.
 */
package com.prinotia.speedmeter.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_news.*

class WebNewsActivity : BaseActivity() {
    private lateinit var mUrl: String

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        // Throws if the activity was started without the extra, so it should be opened through
        // launch.
        mUrl = intent.getStringExtra(KEY_URL)!!

        //configure
        webview.settings.apply {
            this.javaScriptEnabled = true//js交互
            this.useWideViewPort = true
            this.loadWithOverviewMode = true
            this.setSupportZoom(true)
            this.builtInZoomControls = true
            this.displayZoomControls = false
            this.allowFileAccess = true
            this.javaScriptCanOpenWindowsAutomatically = true
            this.loadsImagesAutomatically = true
            this.defaultTextEncodingName = "utf-8"
            this.domStorageEnabled = true
            this.databaseEnabled = true
        }
        //load
        webview.loadUrl(mUrl)

        // The bar is shown as each page starts and hidden when it finishes; in between, the chrome
        // client below feeds it percentages.
        webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progress_bar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progress_bar.visibility = View.GONE
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Any SSL error cancels that load instead of proceeding, so the affected resource
                // is not loaded.
                handler?.cancel()

            }

        }

        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
            }

        }
    }


    override fun getLayoutId() = R.layout.activity_web_news

    companion object {
        private const val KEY_URL = "key_url"

        fun launch(context: Context, url: String) {
            Intent(context, WebNewsActivity::class.java).apply {
                putExtra(KEY_URL, url)
            }.run {
                context.startActivity(this)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back goes to the previous page while the WebView has one; only when its history is empty
        // does the activity handle the key and close.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is emptied and its history dropped, then it is detached from its parent
        // before destroy(), and super.onDestroy runs last.
        webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webview.clearHistory()
        (webview.parent as ViewGroup).removeView(webview)
        webview.destroy()
        super.onDestroy()
    }
}
