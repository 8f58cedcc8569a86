package com.prinotia.speedmeter.utils

import android.content.Context

object ManifestUtils {
    /**
     * The versionName of this app's manifest.
     */
    @JvmStatic
    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
