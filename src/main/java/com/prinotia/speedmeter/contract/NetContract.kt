package com.prinotia.speedmeter.contract

import android.app.Activity

import com.prinotia.speedmeter.bean.DBEntity
import com.prinotia.speedmeter.ui.listener.OnNetPingListener
import com.prinotia.speedmeter.ui.listener.OnSpeedListener

/**
 * Groups the view, presenter and model roles of the speed test. The model reports through
 * listeners, and the view exposes an activity that may be null.
 */
interface NetContract {
    /**
     * The interface View.
     */
    interface View {
        /**
         * Sets net delay.
         *
         * @param netDelay the delay
         */
        fun setNetDelay(netDelay: Float)

        /**
         * Sets speed view.
         *
         * @param speed the speed
         */
        fun setSpeedView(speed: Double)

        /**
         * Gets activity.
         *
         * @return the activity
         */
        val mActivity: Activity?

        /**
         * On net ping complete.
         *
         * @param success  whether the ping succeeded
         * @param avgDelay the avg delay
         */
        fun onNetDelayComplete(success: Boolean, avgDelay: Float)


        /**
         * Receives progress already formatted as display text rather than a raw number.
         */
        fun onDownloadProgress(downloadText: String)

        /**
         * Receives progress already formatted as display text rather than a raw number.
         */
        fun onUploadProgress(uploadText: String)

        /**
         * Marks only the end of the download phase; the overall result comes through
         * onSpeedComplete.
         */
        fun onDownloadComplete()
        /**
         * On speed complete.
         *
         * @param success  whether the test succeeded
         * @param dbEntity the db entity
         */
        fun onSpeedComplete(success: Boolean, dbEntity: DBEntity)
    }

    /**
     * The interface Presenter.
     */
    interface Presenter {
        /**
         * Start speed test.
         */
        fun startSpeedTest()
    }

    /**
     * The interface Model.
     */
    interface Model {
        /**
         * Start speed test.
         *
         * @param onNetPingListener the ping listener
         * @param onSpeedListener   the speed listener
         */
        fun startSpeedTest(onNetPingListener: OnNetPingListener, onSpeedListener: OnSpeedListener)
    }
}
