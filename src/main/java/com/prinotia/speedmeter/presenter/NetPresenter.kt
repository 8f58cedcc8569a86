/*
 * Starts a speed test on a NetModel and relays its ping, download, upload and completion callbacks
 * to the view. Each callback first checks enable() and then switches to the UI thread through the
 * view's activity. Updates are dropped when the activity is absent or finishing at the moment the
 * callback arrives.
 */
package com.prinotia.speedmeter.presenter

import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.contract.NetContract
import com.prinotia.speedmeter.model.NetModel
import com.prinotia.speedmeter.ui.listener.OnNetPingListener
import com.prinotia.speedmeter.ui.listener.OnSpeedListener

class NetPresenter(private val mView: NetContract.View) : NetContract.Presenter, OnNetPingListener, OnSpeedListener {
    private val mNetModel: NetModel

    init {
        // mActivity must be non-null when the presenter is built, or the !! throws.
        mNetModel = NetModel(mView.mActivity!!)
    }

    override fun startSpeedTest() {
        // The presenter is passed twice: once as the ping listener and once as the speed listener.
        mNetModel.startSpeedTest(this,this)
    }

    override fun onPingComplete(avgDelay: Float) {
        if (enable()) mView.mActivity?.runOnUiThread {
            mView.onNetDelayComplete(true, avgDelay)
        }
    }

    override fun onPingProgress(delay: Float) {
        if (enable()) mView.mActivity?.runOnUiThread {
            mView.setNetDelay(delay)
        }
    }

    override fun onPingError() {
        if (enable()) mView.mActivity?.runOnUiThread {
            // A ping error is reported as an unsuccessful delay result with 0f as the delay.
            mView.onNetDelayComplete(false,0f)
        }
    }

    // Only deliver callbacks while the activity is alive and not finishing
    private fun enable() = mView.mActivity?.isFinishing == false

    override fun onDownloadProgress(progress: Int, speed: Double, downloadText: String) {
        if (enable()) mView.mActivity?.runOnUiThread {
            // Download and upload progress both drive the same speed view; only the text callback
            // differs between them.
            mView.setSpeedView(speed)
            mView.onDownloadProgress(downloadText)
        }
    }

    override fun onDownloadComplete() {
        if (enable()) mView.mActivity?.runOnUiThread {
            mView.onDownloadComplete()
        }
    }

    override fun onUploadProgress(progress: Int, speed: Double, uploadText: String) {
        if (enable()) mView.mActivity?.runOnUiThread {
            mView.setSpeedView(speed)
            mView.onUploadProgress(uploadText)
        }
    }

    override fun onSpeedComplete(success: Boolean, dbEntity: DBEntity) {
        if (enable()) mView.mActivity?.runOnUiThread {
            mView.onSpeedComplete(success,dbEntity)
        }
    }
}
