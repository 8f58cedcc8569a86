package com.prinotia.speedmeter.extension

import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

import com.prinotia.speedmeter.utils.ToastUtil

/**
 * The kotlin extended classes of the fragment
 */




/**
 * show toast message
 *
 * @param msg toast message
 */
fun Fragment.showToast(msg: String) {
    // Call only while the fragment is attached, since context is null otherwise. The color and
    // drawable helpers below throw in that state through the !! operator.
    ToastUtil.showToast(context, msg)
}

/**
 * get the value of a color resource
 *
 * @param colorId the recources id of color
 * @return the value of the color
 */
fun Fragment.getResourceColor(@ColorRes colorId: Int): Int = ContextCompat.getColor(context!!, colorId)

/**
 * get the value of a string resource
 *
 * @param stringId the recources id of string
 * @return the value of the string
 */
fun Fragment.getResourceString(stringId: Int): String = resources.getString(stringId)

/**
 * get the value of a drawable resource
 *
 * @param id the recources id of drawable
 * @return the value of the drawable
 */
fun Fragment.getResourceDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context!!, id)
