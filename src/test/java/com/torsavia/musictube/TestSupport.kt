package com.torsavia.musictube

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import com.torsavia.musictube.model.Song
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.net.Socket
import java.time.Duration

/**
 * The app's server stand-in (stubs/server), run as its own process on the port of the server_url
 * setting. The process is kept in the system properties, which all of Robolectric's sandboxes share.
 */
object TestServer {
    private const val KEY = "musictube.test.server"

    val port: Int
        get() = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).port

    private fun isUp() = try {
        Socket("localhost", port).close(); true
    } catch (e: Exception) {
        false
    }

    fun start() {
        // A server already on the port is reused, including one started by another sandbox.
        if (isUp()) return
        val java = System.getProperty("java.home") + "/bin/java"
        // The java launcher runs the single source file directly. Merged stderr lets the check
        // below read errors too.
        val process = ProcessBuilder(java, "stubs/server/MusicTubeServer.java", port.toString()).redirectErrorStream(true).start()
        System.getProperties()[KEY] = process
        // The server is stopped when the JVM exits, even if stop() is never called.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Blocks until the first output line, which is null if the process exits at once.
        check(process.inputStream.bufferedReader().readLine()?.contains("listening") == true) { "server did not start" }
    }

    fun stop() {
        (System.getProperties().remove(KEY) as Process?)?.apply { destroy(); waitFor() }
        // The key holds only a process this JVM started. If the port still answers, some other
        // process is listening on it.
        check(!isUp()) { "another server holds port $port" }
    }
}

/** A device with picture-in-picture. */
fun withPictureInPicture() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
}

/**
 * A device without picture-in-picture where the overlay permission was granted: the host binds
 * MainActivity to the PlayerService that it creates.
 */
fun withOverlayService(): PlayerService {
    val app = RuntimeEnvironment.getApplication()
    ShadowSettings.setCanDrawOverlays(true)
    val service = Robolectric.buildService(PlayerService::class.java).create().get()
    // A bind to PlayerService gets this service's binder, so the activity and the test share one
    // instance.
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java), service.onBind(Intent()))
    return service
}

/** Starts the app as the launcher would, with what the device would add: the Picasso provider. */
fun launchMain(serverUp: Boolean = true): MainActivity {
    if (serverUp) TestServer.start()
    // Registers Picasso's provider under the authority the app's manifest would give it.
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.torsavia.musictube.com.squareup.picasso")
    // Kept so tests can pause and stop MainActivity later.
    mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
    return mainController.get()
}

/** The controller of the MainActivity that launchMain started. */
lateinit var mainController: ActivityController<MainActivity>

/** Runs database work off the main thread, as the app does, and gives its result. */
fun <T> background(work: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { work() }).get()

/** A song as the server gives it. */
fun song(youtubeId: String, title: String, artist: String? = null) = Song().apply { this.youtubeId = youtubeId; this.title = title; this.artist = artist }

/** Runs the main looper, letting background work and delayed messages come in, until the condition holds. */
fun waitUntil(timeoutMillis: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Each round moves Robolectric's clock by 50 ms, so delayed messages run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        // A real pause lets background threads make progress; the timeout counts real time.
        Thread.sleep(20)
    }
}

/** Lets the main looper and background work run for a while. */
fun settle(millis: Long = 1000) {
    val end = System.currentTimeMillis() + millis
    // The condition ignores the looper, so it runs for the whole time given.
    waitUntil { System.currentTimeMillis() > end }
}

/** The texts of the shown TextViews below the view, in layout order; onScreen leaves out those outside the screen. */
fun visibleTexts(view: View, onScreen: Boolean = false): List<String> = when {
    // getGlobalVisibleRect is false for a view entirely clipped off the screen.
    !view.isShown || onScreen && !view.getGlobalVisibleRect(Rect()) -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it), onScreen) }
    else -> emptyList()
}

/** Taps the row's "More" button and picks the item with that title from its popup menu. */
fun chooseMenuItem(row: View, title: String) {
    row.findViewById<View>(R.id.btMore).performClick()
    settle(100)
    // The popup's content is searched for its first ListView, which holds the menu items.
    val list = findView<ListView>(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
    // Fails if no item has that title.
    val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
    list.performItemClick(null, position, list.adapter.getItemId(position))
    settle(100)
}

/** The dialog on screen. */
fun dialog(): AlertDialog = ShadowDialog.getLatestDialog().also { check(it.isShowing) } as AlertDialog

/** The first view of that type below the view. */
inline fun <reified T : View> findView(view: View): T? = allViews(view).filterIsInstance<T>().firstOrNull()

/** The view and every view below it. */
fun allViews(view: View): Sequence<View> =
    sequenceOf(view) + if (view is ViewGroup) (0 until view.childCount).asSequence().flatMap { allViews(view.getChildAt(it)) } else emptySequence()

/** The text of the snackbar shown below the view, or null. */
fun snackbarText(root: View): String? = root.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

/**
 * Waits until the snackbar below the view has gone. The snackbar manager outlives the test, and one
 * left showing would keep the next test's first snackbar queued behind it, where it can be lost.
 */
fun waitForSnackbarToGo(root: View) = waitUntil { snackbarText(root) == null }

/** The inner list of the UltimateRecyclerView with that id. */
fun listOf(root: View, id: Int): RecyclerView = root.findViewById<UltimateRecyclerView>(id).mRecyclerView

/** The texts of each row the list shows. */
fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map { visibleTexts(list.getChildAt(it)).joinToString(" / ") }
