/*
 * Reports download and upload progress, each with progress, speed and display text, plus a final
 * success flag with a DBEntity.
 */
package com.prinotia.speedmeter.ui.listener

import com.prinotia.speedmeter.bean.DBEntity

interface OnSpeedListener {
    fun onDownloadProgress(progress: Int, speed: Double, downloadText: String)
    fun onDownloadComplete()
    fun onUploadProgress(progress: Int, speed: Double, uploadText: String)
    fun onSpeedComplete(success: Boolean, dbEntity: DBEntity)
}
