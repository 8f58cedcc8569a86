/*
 * Shows short toasts through one shared Toast that both overloads reuse: the first call creates
 * it, and later calls with new text replace its text and show it again. A repeat of the last text
 * is shown again only when the clock has moved past the stored time, which both overloads advance
 * on every call.
 */
package com.prinotia.speedmeter.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    private var oldMsg: String? = null
    private var toast: Toast? = null
    private var oneTime: Long = 0
    private var twoTime: Long = 0

    @JvmStatic
    fun showToast(context: Context?, s: String) {
        // Returns early on null even when a toast already exists.
        if (context == null) {
            return
        }
        if (toast == null) {
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT)
            toast!!.show()
            oneTime = System.currentTimeMillis()
        } else {
            twoTime = System.currentTimeMillis()
            if (s == oldMsg) {
                if (twoTime - oneTime > 0) {
                    toast!!.show()
                }
            } else {
                oldMsg = s
                toast!!.setText(s)
                toast!!.show()
            }
        }
        oneTime = twoTime
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, s: String, gravity: Int, offX: Int = 0, offY: Int = 0) {
        if (toast == null) {
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT)
            // Gravity is applied only when the toast is created; later calls reuse the first
            // toast's placement.
            toast!!.setGravity(gravity, offX, offY)
            toast!!.show()
            oneTime = System.currentTimeMillis()
        } else {
            twoTime = System.currentTimeMillis()
            if (s == oldMsg) {
                if (twoTime - oneTime > 0) {
                    toast!!.show()
                }
            } else {
                oldMsg = s
                toast!!.setText(s)
                toast!!.show()
            }
        }
        oneTime = twoTime
    }
}
