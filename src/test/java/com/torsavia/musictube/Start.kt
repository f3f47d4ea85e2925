package com.torsavia.musictube

import android.graphics.Bitmap
import android.graphics.Canvas
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start (README): Robolectric is the host. Launches MusicTubeApplication and MainActivity
 * against the server stand-in, lets them settle, prints what the screen shows and saves a
 * screenshot to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val activity = launchMain()
        val decorView = activity.window.decorView
        // Rows appear only after the server's answer.
        waitUntil { decorView.findViewById<UltimateRecyclerView>(R.id.rvSongsGenres)?.mRecyclerView?.childCount ?: 0 > 0 }
        settle()
        println("Main screen: " + visibleTexts(decorView, onScreen = true).joinToString(" | "))
        // A dialog may be open, as the overlay permission one is on a device without
        // picture-in-picture.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("Dialog: " + visibleTexts(it.window!!.decorView).joinToString(" | ")) }
        val bitmap = Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
        decorView.draw(Canvas(bitmap))
        // The path is relative to the working directory; PNG ignores the quality.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/main-screen.png")
    }
}
