/*
 * Drives the speed test screen. A button click checks the connection type, asks for confirmation
 * over mobile data, then starts NetPresenter. The presenter's NetContract.View callbacks update
 * the gauge, the delay, download and upload texts, and which of those texts are highlighted. The
 * highlight step rises from 1 to 3 as stages report, and resetTextSpeed puts every text back to
 * its default and re-enables the button. A successful finish opens ResultActivity with the
 * returned entity.
 */
package com.prinotia.speedmeter.ui.fragment

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.contract.NetContract
import com.prinotia.speedmeter.extension.getResourceColor
import com.prinotia.speedmeter.extension.getResourceString
import com.prinotia.speedmeter.extension.showToast
import com.prinotia.speedmeter.presenter.NetPresenter
import com.prinotia.speedmeter.ui.activity.ResultActivity
import com.prinotia.speedmeter.ui.base.BaseFragment
import com.prinotia.speedmeter.utils.NetworkUtils
import com.prinotia.speedmeter.utils.UmUtil
import kotlinx.android.synthetic.main.fragment_measure.*

class MeasureFragment : BaseFragment(), View.OnClickListener, NetContract.View {
    override fun pullData() {
    }

    // Assigned in initData, so any presenter use or callback before initData would throw
    // UninitializedPropertyAccessException.
    private lateinit var mNetPresenter: NetPresenter

    // Null whenever the fragment is not attached to an activity.
    override val mActivity: Activity?
        get() = activity

    override fun getLayoutId(): Int {
        return R.layout.fragment_measure
    }

    override fun initData() {
        btn_measure.setOnClickListener(this)
        mNetPresenter = NetPresenter(this)
        // Starts with default texts, no highlight and an enabled button.
        resetTextSpeed()
    }

    override fun reloadData() {
        super.reloadData()
        // resetTextSpeed touches the views, so it runs only once isViewPrepared is set.
        if (isViewPrepared) {
            resetTextSpeed()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_measure -> {
                // "2G", "3G" and "4G" count as mobile data and "WIFI" tests at once. Any other
                // value, including null (TextUtils.equals tolerates null), shows the no-network
                // toast.
                val apnType = NetworkUtils.getAPNType(context)
                // Ask for confirmation before testing over mobile data
                if (TextUtils.equals(apnType, "2G") || TextUtils.equals(apnType, "3G") || TextUtils.equals(apnType, "4G")) {
                    // With no context, for example when detached, no dialog appears and no test
                    // starts.
                    context?.let {
                        AlertDialog.Builder(it)
                                .setTitle(getResourceString(R.string.dialog_title))
                                .setMessage(getResourceString(R.string.dialog_message))
                                .setPositiveButton(getResourceString(R.string.dialog_ok), { _, _ ->
                                    startTest()
                                })
                                .setNegativeButton(getResourceString(R.string.dialog_cancel), null)
                                .show()
                    }
                } else if (TextUtils.equals(apnType, "WIFI")) {
                    startTest()
                } else {
                    showToast(getResourceString(R.string.toast_no_network))
                }
            }
        }
    }

    private fun startTest() {
        // Blocks a second concurrent test. Only resetTextSpeed turns the button back on.
        btn_measure.isEnabled = false
        UmUtil.anaOp(context, "op_start_meter")
        showToast(getResourceString(R.string.toast_start_test_delay))
        // Step 1 highlights only the delay text.
        setStepTextColor(1)
        mNetPresenter.startSpeedTest()
    }

    override fun setSpeedView(speed: Double) {
        meterView.setSpeed(speed.toFloat())
    }

    override fun setNetDelay(netDelay: Float) {
        tv_info_delay.text = String.format(getResourceString(R.string.style_ms_format), netDelay)
    }

    override fun onNetDelayComplete(success: Boolean, avgDelay: Float) {
        if (success) {
            tv_info_delay.text = String.format(getResourceString(R.string.style_ms_format), avgDelay)
            // Step 2 highlights the delay and download texts.
            setStepTextColor(2)
            showToast(getResourceString(R.string.toast_start_test_download))
        } else {
            // A failed delay stage ends the run here: defaults are restored and the button is
            // enabled again.
            resetTextSpeed()
            showToast(getResourceString(R.string.toast_no_network))
        }
    }

    override fun onDownloadProgress(downloadText: String) {
        tv_info_download.text = downloadText
    }

    override fun onDownloadComplete() {
        // Step 3 highlights all three texts.
        setStepTextColor(3)
        showToast(getResourceString(R.string.toast_start_test_upload))
    }

    override fun onUploadProgress(uploadText: String) {
        tv_info_upload.text = uploadText
    }

    override fun onSpeedComplete(success: Boolean, dbEntity: DBEntity) {
        // Resets on both success and failure, so the screen shows defaults when the user returns
        // from ResultActivity.
        resetTextSpeed()
        if (success) {
            ResultActivity.launch(context, dbEntity)
        }
    }

    private fun resetTextSpeed() {
        setStepTextColor(0)
        meterView.release()
        btn_measure.isEnabled = true
        tv_info_delay.text = getResourceString(R.string.measure_text_delay_default)
        tv_info_download.text = getResourceString(R.string.measure_text_speed_default)
        tv_info_upload.text = getResourceString(R.string.measure_text_speed_default)
    }

    private fun setStepTextColor(step: Int) {
        // Each text turns accent once step passes its index. For example, step 2 gives accent
        // delay and download and a primary upload, while step 0 leaves all three primary.
        tv_info_delay.setTextColor(getResourceColor(if (step > 0) R.color.text_accent else R.color.text_primary))
        tv_info_download.setTextColor(getResourceColor(if (step > 1) R.color.text_accent else R.color.text_primary))
        tv_info_upload.setTextColor(getResourceColor(if (step > 2) R.color.text_accent else R.color.text_primary))
    }
}
