package com.prinotia.speedmeter.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import java.util.Locale

object CtxUtils {
    /** The language of the app's own texts. */
    private val APP_LOCALE = Locale.SIMPLIFIED_CHINESE

    private const val MARKET_PACKAGE = "com.android.vending"

    /**
     * Sets the app's language on the resources' configuration.
     */
    @JvmStatic
    fun initAppLanguage(context: Context) {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(APP_LOCALE)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * A stable id of this device (ANDROID_ID), "" when the system gives none.
     */
    @JvmStatic
    fun getUniqueID(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Opens this app's detail page in the store, in Google Play where it is installed.
     */
    @JvmStatic
    fun launchGooglePlayAppDetail(activity: Activity?) {
        activity ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        intent.setPackage(MARKET_PACKAGE)
        if (intent.resolveActivity(activity.packageManager) == null) intent.setPackage(null)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.e("CtxUtils", "no app store: " + e.message)
        }
    }
}
