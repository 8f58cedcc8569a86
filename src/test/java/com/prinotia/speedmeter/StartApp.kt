/*
 * Starts the app under Robolectric as a launcher would, prints the text of its first screen and
 * saves a picture of it. The package manager's launch intent names the activity class. setup()
 * takes that activity through creation to resume, and the main looper is idled before the view
 * tree is walked and drawn.
 */
package com.prinotia.speedmeter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The README's start command (not one of the tests: `mvn test -Dtest=StartApp`): starts the app as
 * the manifest names it, prints what its first screen shows and saves a picture of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as App
        // The launcher intent comes from the manifest; !! ends the run when the app declares no
        // launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // Runs work the activity posted during setup, so the printed text and the picture include
        // it.
        ShadowLooper.idleMainLooper()
        println("== ${app.javaClass.simpleName} started ${activityClass.simpleName}; the screen shows:")
        show(activity.window.decorView, "")
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // A relative path, so the file lands under target in the working directory.
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: ${file.absolutePath}")
    }

    private fun show(view: View, indent: String) {
        // A hidden view and all of its children are skipped.
        if (!view.isShown) return
        // CompoundButton is checked before TextView because it is a TextView subclass; in the
        // other order, check boxes would print without their state.
        when (view) {
            is CompoundButton -> println("$indent${if (view.isChecked) "(x)" else "( )"} ${view.text}")
            is TextView -> if (view.text.isNotEmpty()) println("$indent${view.text}")
        }
        // Each level of nesting adds two spaces to the indent.
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
