/*
 * Plays top-list songs through both player paths: NewPlayerActivity on a device with
 * picture-in-picture, and PlayerService's overlay window on a device without it. The Player helper
 * wraps a player's root view and stands on the page side of the YouTube player library. It sends
 * page events (ready, state changes, errors, duration) through the library's JavaScript bridge and
 * collects the javascript: URLs loaded into the WebView as the commands the player sent. The
 * queue, the marked row, the title and the control icons are read from the views. Every test first
 * launches MainActivity and waits for the four genre rows of the top list.
 */
package com.torsavia.musictube

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar
import com.torsavia.musictube.utils.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The player in picture-in-picture and in the overlay, its controls and its queue. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PlayerTest {

    /** A player's views, and the side of its page: the bridge the library adds to its WebView. */
    private class Player(val root: View) {
        /**
         * Kotlin runs init blocks and property initialisers in declaration order, so the
         * connectivity broadcast and its settle come before the WebView and the bridge are looked
         * up below.
         */
        init {
            // The system tells the player's network listener that the device is online.
            RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            settle(50)
        }

        /**
         * The first WebView below the player view is the one the library loads its page into.
         */
        private val webView = findView<WebView>(root.findViewById(R.id.youtubePlayerView))!!
        /**
         * The library registers its bridge under this name, so calling its methods here stands in
         * for the page calling into Android.
         */
        private val bridge = shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        /**
         * The last URL already seen. It is kept across page calls so that one URL is not reported
         * twice.
         */
        private var seen: String? = null

        val title get() = root.findViewById<TextView>(R.id.tvTitle).text.toString()
        val queue get() = listOf(root, R.id.rvPlaylist)
        /**
         * Each row's texts are joined with " / ", so the part before the first separator is the
         * song's title.
         */
        fun queueTitles() = rows(queue).map { it.substringBefore(" / ") }

        /** The row marked as the current song. */
        fun markedRow(): Int {
            val marked = ContextCompat.getColor(root.context, R.color.playlist_selected_background)
            // Only the current song's row has the selected background colour. single() fails if no
            // row, or more than one, is marked.
            return (0 until queue.childCount).single { (queue.getChildAt(it).findViewById<View>(R.id.llBase).background as? ColorDrawable)?.color == marked }
        }

        /**
         * The ready sequence the page sends. The returned list holds the player's answer, for
         * example cueVideo then playVideo.
         */
        fun ready() = page { sendYouTubeIFrameAPIReady(); sendReady() }
        fun state(state: String) = page { sendStateChange(state) }
        fun click(id: Int) = root.findViewById<View>(id).performClick()
        /**
         * The settle lets delayed UI updates land before the caller reads the views.
         */
        fun tap(id: Int) = click(id).also { settle(50) }

        /** Calls the page's side, then gives the commands that the player sent to the page. */
        fun page(call: YouTubePlayerBridge.() -> Unit): List<String> {
            // The looper runs one task at a time because lastLoadedUrl only holds the latest URL.
            // Idling it all at once would keep only the last command, for example playVideo()
            // without the cueVideo before it.
            bridge.call()
            val commands = mutableListOf<String>()
            val looper = shadowOf(Looper.getMainLooper())
            while (!looper.isIdle) {
                looper.runOneTask()
                val url = shadowOf(webView).lastLoadedUrl
                // Only new javascript: URLs count as commands, and the prefix is stripped.
                if (url != seen && url?.startsWith("javascript:") == true) commands += url.removePrefix("javascript:")
                seen = url
            }
            return commands
        }
    }

    /**
     * Set by launchWithTopList and read by songRow, startedIntent and the MainActivity assertions.
     */
    private lateinit var main: MainActivity

    private fun launchWithTopList(): MainActivity = launchMain().also { main = it; waitUntil { listOf(it.window.decorView, R.id.rvSongsGenres).childCount == 4 } }

    private fun songRow(index: Int): View = listOf(main.window.decorView, R.id.rvSongsGenres).getChildAt(index)

    /** The intent MainActivity started, as the system hands it to the next activity: marshalled. */
    private fun startedIntent(): Intent {
        // Writing the intent into a Parcel and reading it back rebuilds its extras from bytes, as
        // a hand-off between processes would. An extra that cannot be marshalled fails here.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(shadowOf(main).nextStartedActivity, 0)
        parcel.setDataPosition(0)
        return parcel.readParcelable<Intent>(Intent::class.java.classLoader)!!.also { parcel.recycle() }
    }

    /** The player that the player activity shows. */
    private fun playerOf(controller: ActivityController<NewPlayerActivity>) = Player(controller.get().supportFragmentManager.fragments.single().view!!)

    /** Taps a top-list song on a device with picture-in-picture; the system starts the player activity. */
    private fun playInPictureInPicture(index: Int): Pair<ActivityController<NewPlayerActivity>, Player> {
        // Robolectric only records the intent MainActivity starts, so the test builds the player
        // activity itself from that intent.
        songRow(index).performClick()
        val controller = Robolectric.buildActivity(NewPlayerActivity::class.java, startedIntent()).setup()
        settle(100)
        return controller to playerOf(controller)
    }

    /**
     * The overlay is the one CustomRelativeLayout the service has added to the window manager.
     * single() fails if there is none or more than one.
     */
    private fun overlay(): CustomRelativeLayout = WindowManagerGlobal.getInstance().windowViews.filterIsInstance<CustomRelativeLayout>().single()

    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    /** A finger on a row of the list: a long press and a drag down by that many rows, or else a swipe aside. */
    private fun moveRow(list: ViewGroup, index: Int, rowsDown: Int = 0) {
        // The finger starts at the row's centre, in the list's coordinates.
        val row = list.getChildAt(index)
        val (x, y) = row.left + row.width / 2f to row.top + row.height / 2f
        // A swipe moves 80% of the row's width sideways. A drag moves down rowsDown rows plus a
        // fifth of a row; for example, rowsDown 1 with rows 100 px high moves 120 px, past the
        // next row's edge.
        val (dx, dy) = if (rowsDown == 0) row.width * 0.8f to 0f else 0f to row.height * (rowsDown + 0.2f)
        touch(list, MotionEvent.ACTION_DOWN, x, y)
        // Only the drag pauses after the finger goes down; a swipe moves at once.
        if (rowsDown != 0) settle(100)
        // Ten even steps, with a settle after each, let the list follow the finger.
        for (step in 1..10) touch(list, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10).also { settle(20) }
        touch(list, MotionEvent.ACTION_UP, x + dx, y + dy)
        // The settle lets the drop or swipe animations and the adapter updates finish before the
        // rows are read.
        settle(300)
    }

    @Test
    fun withPictureInPictureTheActivityPlaysTheQueueAndGoesIntoPictureInPicture() {
        withPictureInPicture()
        launchWithTopList()
        val (controller, player) = playInPictureInPicture(1)
        // The queue is the tapped list's rows in order, and the tapped row (index 1) is marked.
        assertEquals(listOf("Summer Lights", "Sternenklar", "Meu Sol", "Paper Hearts"), player.queueTitles())
        assertEquals(1, player.markedRow())
        // On ready the player cues the tapped song's id at 0.0 seconds and plays it.
        assertEquals(listOf("cueVideo('pop0000de01', 0.0)", "playVideo()"), player.ready())
        assertEquals("Nina Sommer - Sternenklar", player.title)

        main.findViewById<View>(R.id.tabLayout).let { (it as com.google.android.material.tabs.TabLayout).getTabAt(1)!!.select() }
        settle(300)
        listOf(main.window.decorView, R.id.rvSongsCountries).getChildAt(1).performClick()
        // The second tap arrives as a new intent to the running player activity, which replaces
        // the queue with the country list's rows.
        controller.newIntent(startedIntent())
        settle(100)
        assertEquals(listOf("Summer Lights", "Loud Tea", "Last Train Home", "Soho at Four", "Paper Hearts"), player.queueTitles())
        assertEquals("Iron Kettle - Loud Tea", player.title)

        // Back in the player activity enters picture-in-picture rather than leaving.
        controller.get().onBackPressed()
        assertTrue(controller.get().isInPictureInPictureMode)
        // Robolectric does not call the mode-change callback itself, so the test calls it. The
        // controls are hidden in picture-in-picture and shown again on leaving it.
        controller.get().onPictureInPictureModeChanged(true, Configuration())
        assertEquals(View.GONE, player.root.findViewById<View>(R.id.rlPlayerControls).visibility)
        assertEquals(View.GONE, player.root.findViewById<View>(R.id.controls_container).visibility)
        controller.get().onPictureInPictureModeChanged(false, Configuration())
        assertEquals(View.VISIBLE, player.root.findViewById<View>(R.id.rlPlayerControls).visibility)

        // A screen-off broadcast makes the player pause.
        assertEquals(listOf("pauseVideo()"), player.page { RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF)) })
    }

    @Test
    fun leavingThePlayerActivityEntersPictureInPicture() {
        withPictureInPicture()
        launchWithTopList()
        val (controller, _) = playInPictureInPicture(0)
        // After recreation the new activity instance shows the same queue.
        controller.recreate()
        val restored = playerOf(controller)
        assertEquals(listOf("Summer Lights", "Sternenklar", "Meu Sol", "Paper Hearts"), restored.queueTitles())
        // userLeaving sends the user-leave hint, which also enters picture-in-picture.
        controller.userLeaving()
        assertTrue(controller.get().isInPictureInPictureMode)
    }

    @Test
    fun withoutPictureInPictureTheOverlayPlaysAndIsMovedMaximizedAndMinimized() {
        // A screen whose physical dpi is not its density's
        RuntimeEnvironment.getApplication().resources.displayMetrics.xdpi = 480f
        // The overlay path: no picture-in-picture feature, and the overlay permission is granted.
        val service = withOverlayService()
        launchWithTopList()
        // The overlay window exists after launch but stays hidden until a song is played.
        assertEquals(View.GONE, overlay().visibility)
        songRow(2).performClick()
        assertEquals(View.VISIBLE, overlay().visibility)
        val player = Player(overlay())
        assertEquals(listOf("cueVideo('pop0000br01', 0.0)", "playVideo()"), player.ready())
        assertEquals("Lua Clara - Meu Sol", player.title)
        assertEquals(2, player.markedRow())
        val screen = player.root.findViewById<View>(R.id.flRoot)
        val (x, y) = screen.width / 2f to screen.height / 2f

        // A down and up with no move between them is a tap, and a tap maximizes the overlay to
        // full width with the controls shown.
        touch(screen, MotionEvent.ACTION_DOWN, x, y)
        touch(screen, MotionEvent.ACTION_UP, x, y)
        assertTrue(service.maximize)
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, (overlay().layoutParams as WindowManager.LayoutParams).width)
        assertEquals(View.VISIBLE, player.root.findViewById<View>(R.id.rlPlayerControls).visibility)

        touch(screen, MotionEvent.ACTION_DOWN, x, y)
        touch(screen, MotionEvent.ACTION_MOVE, x + 30, y + 50)
        Thread.sleep(250)
        touch(screen, MotionEvent.ACTION_UP, x + 30, y + 50)
        // The window follows the drag and stays maximized. The expected x 30 and y 150 depend on
        // the xdpi set above.
        assertEquals(30 to 150, (overlay().layoutParams as WindowManager.LayoutParams).let { it.x to it.y })
        assertTrue(service.maximize)

        // Back on the maximized overlay minimizes it to a 200-wide window and hides the controls.
        player.tap(R.id.back_button)
        assertFalse(service.maximize)
        assertEquals(200, (overlay().layoutParams as WindowManager.LayoutParams).width)
        assertEquals(View.GONE, player.root.findViewById<View>(R.id.rlPlayerControls).visibility)
        // While MainActivity is in the foreground, back on the minimized overlay starts nothing.
        assertEquals(null, shadowOf(service).nextStartedActivity)
        mainController.pause().stop()
        player.tap(R.id.back_button)
        // Once MainActivity is paused and stopped, back on the minimized overlay starts it.
        assertEquals(MainActivity::class.java.name, shadowOf(service).nextStartedActivity.component!!.className)

        for (reason in listOf("homekey", "recentapps")) {
            // maximizeMinimize toggles the overlay, so each pass first maximizes the overlay that
            // the previous step left minimized.
            service.maximizeMinimize()
            RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason))
            settle(50)
            assertFalse(reason, service.maximize)
        }
        assertEquals(listOf("pauseVideo()"), player.page { RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF)) })

        // Once destroyed, the service no longer listens for screen-off or close-system-dialogs
        // broadcasts.
        service.onDestroy()
        val watched = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.map { it.intentFilter }
        assertFalse(watched.any { it.hasAction(Intent.ACTION_SCREEN_OFF) || it.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) })
    }

    @Test
    fun theBackKeyMinimizesTheOverlayOrReachesTheMainScreen() {
        val service = withOverlayService()
        launchWithTopList()
        songRow(0).performClick()
        service.maximizeMinimize()
        settle(100)
        // The repeat button takes focus so that the Enter key sent to the overlay reaches it, as a
        // key press would.
        val repeat = overlay().findViewById<ImageButton>(R.id.btRepeat).apply { isFocusableInTouchMode = true; requestFocus() }
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) overlay().dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_ENTER))
        settle(50)
        // One Enter press sets the repeat icon, and no toast is shown.
        assertEquals(R.drawable.ic_repeat_black_24dp, shadowOf(repeat.drawable).createdFromResId)
        assertEquals(0, ShadowToast.shownToastCount())
        // The first back on the maximized overlay only minimizes it. The second back reaches
        // MainActivity and finishes it.
        overlay().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(service.maximize)
        assertFalse(main.isFinishing)
        overlay().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun theControlsPlayPauseStepRepeatShuffleSkipSeekAndGoFullScreen() {
        withPictureInPicture()
        launchWithTopList()
        // Row 2 of four is played, so one next reaches the last song.
        val (_, player) = playInPictureInPicture(2)
        player.ready()
        val playPause = player.root.findViewById<ImageButton>(R.id.btPlayPause)
        player.state("PLAYING")
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(playPause.drawable).createdFromResId)
        // The click only sends pauseVideo. The icon changes when the page reports PAUSED.
        assertEquals(listOf("pauseVideo()"), player.page { player.click(R.id.btPlayPause) })
        player.state("PAUSED")
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(playPause.drawable).createdFromResId)
        assertEquals(listOf("playVideo()"), player.page { player.click(R.id.btPlayPause) })

        assertEquals(listOf("cueVideo('pop0000uk02', 0.0)", "playVideo()"), player.page { player.click(R.id.btNext) })
        assertEquals("Maya Reed - Paper Hearts", player.title)
        // On the last song with repeat off, next, the end of the video and an error all send
        // nothing.
        assertEquals(listOf<String>(), player.page { player.click(R.id.btNext) })
        assertEquals(listOf<String>(), player.page { sendStateChange("ENDED") })
        assertEquals(listOf<String>(), player.page { sendError("100") })

        // The first tap on repeat wraps the queue. Next from the last row cues row 0, previous
        // from row 0 cues the last row, and an end or an error moves on to the following row.
        player.tap(R.id.btRepeat)
        assertEquals(R.drawable.ic_repeat_black_24dp, shadowOf(player.root.findViewById<ImageButton>(R.id.btRepeat).drawable).createdFromResId)
        assertEquals(listOf("cueVideo('pop0000uk01', 0.0)", "playVideo()"), player.page { player.click(R.id.btNext) })
        assertEquals(listOf("cueVideo('pop0000uk02', 0.0)", "playVideo()"), player.page { player.click(R.id.btPrev) })
        assertEquals(listOf("cueVideo('pop0000uk01', 0.0)", "playVideo()"), player.page { sendStateChange("ENDED") })
        assertEquals(listOf("cueVideo('pop0000de01', 0.0)", "playVideo()"), player.page { sendError("100") })

        // The second tap repeats the current song: ENDED cues the same id again.
        player.tap(R.id.btRepeat)
        assertEquals(listOf("cueVideo('pop0000de01', 0.0)", "playVideo()"), player.page { sendStateChange("ENDED") })
        // The third tap turns repeat off. Previous moves back to row 0, and previous on row 0
        // sends nothing.
        player.tap(R.id.btRepeat)
        assertEquals(R.drawable.ic_repeat_off_black_24dp, shadowOf(player.root.findViewById<ImageButton>(R.id.btRepeat).drawable).createdFromResId)
        assertEquals(listOf("cueVideo('pop0000uk01', 0.0)", "playVideo()"), player.page { player.click(R.id.btPrev) })
        assertEquals(listOf<String>(), player.page { player.click(R.id.btPrev) })

        player.tap(R.id.btShuffle)
        assertEquals(R.drawable.ic_shuffle_black_24dp, shadowOf(player.root.findViewById<ImageButton>(R.id.btShuffle).drawable).createdFromResId)
        // Shuffle picks a song at random, so only the start of the cued id is checked.
        val shuffled = player.page { player.click(R.id.btNext) }
        assertTrue(shuffled.first(), shuffled.first().startsWith("cueVideo('pop0000"))

        // A 120-second duration gives the seek bar its range. Ending a touch at progress 42 seeks
        // to 42.0 seconds.
        player.page { sendVideoDuration("120") }
        val seekBar = findView<SeekBar>(player.root.findViewById(R.id.youtube_player_seekbar))!!
        seekBar.progress = 42
        assertEquals(listOf("seekTo(42.0)"), player.page { player.root.findViewById<YouTubePlayerSeekBar>(R.id.youtube_player_seekbar).onStopTrackingTouch(seekBar) })

        player.tap(R.id.fullscreen_button)
        assertTrue(player.root.findViewById<YouTubePlayerView>(R.id.youtubePlayerView).isFullScreen())
    }

    @Test
    fun aSongHandedWithAnEmptyQueuePlaysAndPreviousWithRepeatAllKeepsIt() {
        withPictureInPicture()
        // The song is handed with an empty queue.
        val intent = NewPlayerActivity.NewPlayerActivityIntent(RuntimeEnvironment.getApplication(), song("solo0001", "Solo", "Ana"), arrayListOf())
        val controller = Robolectric.buildActivity(NewPlayerActivity::class.java, intent).setup()
        val player = playerOf(controller)
        assertEquals(listOf("cueVideo('solo0001', 0.0)", "playVideo()"), player.ready())
        assertEquals("Ana - Solo", player.title)
        player.tap(R.id.btRepeat)
        // With repeat on, previous on this single song sends nothing and keeps it as the title.
        assertEquals(listOf<String>(), player.page { player.click(R.id.btPrev) })
        assertEquals("Ana - Solo", player.title)
    }

    @Test
    fun theOverlaysCloseButtonHidesAndPausesThePlayer() {
        withOverlayService()
        launchWithTopList()
        songRow(0).performClick()
        val player = Player(overlay())
        player.ready()
        // The overlay shows a close button.
        assertEquals(View.VISIBLE, player.root.findViewById<View>(R.id.close_button).visibility)
        // The close button pauses the video and hides the whole overlay.
        assertEquals(listOf("pauseVideo()"), player.page { player.click(R.id.close_button) })
        assertEquals(View.GONE, player.root.visibility)
    }

    @Test
    fun theQueuePlaysARowDeletesAndMovesKeepingTheCurrentSongMarkedAndTakesSongsAddedToIt() {
        withPictureInPicture()
        launchWithTopList()
        val (_, player) = playInPictureInPicture(2)
        player.ready()
        // Tapping a queue row plays that song and moves the mark to it.
        assertEquals(listOf("cueVideo('pop0000uk01', 0.0)", "playVideo()"), player.page { player.queue.getChildAt(0).performClick() })
        assertEquals(0, player.markedRow())
        player.page { player.queue.getChildAt(2).performClick() }

        // Deleting a row above the current song moves the mark up with it, from 2 to 1.
        chooseMenuItem(player.queue.getChildAt(0), "Delete")
        assertEquals(listOf("Sternenklar", "Meu Sol", "Paper Hearts"), player.queueTitles())
        assertEquals(1, player.markedRow())
        // Dragging the current song down one row carries the mark to its new place.
        moveRow(player.queue, 1, rowsDown = 1)
        assertEquals(listOf("Sternenklar", "Paper Hearts", "Meu Sol"), player.queueTitles())
        assertEquals(2, player.markedRow())
        // Moving two other rows past each other leaves the current song, and its mark, at index 2.
        moveRow(player.queue, 0, rowsDown = 1)
        assertEquals(listOf("Paper Hearts", "Sternenklar", "Meu Sol"), player.queueTitles())
        assertEquals(2, player.markedRow())

        chooseMenuItem(player.queue.getChildAt(2), "Add to favourites")
        waitUntil { snackbarText(player.root) == "Added to favourites" }
        // The favourites are read through background because database work is kept off the main
        // thread.
        assertEquals(listOf("Meu Sol"), background { MusicTubeApplication.instance.musicTubeDatabase.song().maybeSelectFavourites().blockingGet() }.map { it.title })

        chooseMenuItem(player.queue.getChildAt(0), "Add to playlist")
        // The first item leads to a name prompt. The new playlist, named "Queue", gets the song of
        // queue row 0.
        dialog().listView.performItemClick(null, 0, 0)
        settle(100)
        findView<android.widget.EditText>(dialog().window!!.decorView)!!.setText("Queue")
        dialog().getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { snackbarText(player.root) == "Added to Queue" }
        assertEquals(listOf("Queue" to "Paper Hearts"), background { DatabaseHelper.playlists }.map { it.title to it.songs.single().title })

        // A song added from the top list is appended to the end of the queue, even when it is
        // already in it.
        chooseMenuItem(songRow(3), "Add to queue")
        settle(100)
        assertEquals(listOf("Paper Hearts", "Sternenklar", "Meu Sol", "Paper Hearts"), player.queueTitles())

        // A sideways swipe deletes row 3. runCatching lets the wait end without failing, and the
        // assertions below decide.
        moveRow(player.queue, 3)
        runCatching { waitUntil(5000) { player.queueTitles().size == 3 } }
        assertEquals(listOf("Paper Hearts", "Sternenklar", "Meu Sol"), player.queueTitles())
        assertEquals("Song deleted", snackbarText(player.root))
        // Previous from the marked song cues the row before it, which shows that deleting the
        // duplicate row left the current song in place.
        assertEquals(listOf("cueVideo('pop0000de01', 0.0)", "playVideo()"), player.page { player.click(R.id.btPrev) })
        waitForSnackbarToGo(player.root)
    }
}
