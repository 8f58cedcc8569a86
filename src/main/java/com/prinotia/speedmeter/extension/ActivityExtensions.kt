package com.prinotia.speedmeter.extension

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat

import com.prinotia.speedmeter.utils.ToastUtil

/**
 * Activity拓展类
 */




/**
 * Show toast.
 *
 * @param msg the msg
 */
fun Activity.showToast(msg: String) {
    // Passes the activity itself as context, so it is never null here, unlike the fragment
    // variant.
    ToastUtil.showToast(this, msg)
}

/**
 * Gets resource color.
 *
 * @param colorId the color id
 * @return the resource color
 */
fun Activity.getResourceColor(@ColorRes colorId: Int): Int = ContextCompat.getColor(this, colorId)

/**
 * Gets resource string.
 *
 * @param stringId the string id
 * @return the resource string
 */
fun Activity.getResourceString(stringId: Int): String = resources.getString(stringId)

/**
 * Gets resource drawable.
 *
 * @param id the id
 * @return the resource drawable
 */
fun Activity.getResourceDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)
