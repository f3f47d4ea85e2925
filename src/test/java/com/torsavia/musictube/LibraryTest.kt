/*
 * Drives MainActivity under Robolectric through the song menus, the Favourites and Playlists tabs
 * and the playlist screen, checking both the rows on screen and what the database holds.
 * Assertions on screen first wait until the rows or snackbar match, and database reads go through
 * background. leaveBeforeTheDatabaseAnswers swaps RxJava's io scheduler and error handler to hold
 * database work until the activity is destroyed; the @After method waits for any snackbar and
 * resets RxJavaPlugins, so each test starts with the default schedulers.
 */
package com.torsavia.musictube

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.torsavia.musictube.adapter.PlaylistsAdapter
import com.torsavia.musictube.adapter.SongAdapter
import com.torsavia.musictube.model.Song
import com.torsavia.musictube.utils.DatabaseHelper
import androidx.fragment.app.FragmentManager
import com.torsavia.musictube.fragment.PlaylistFragment
import com.torsavia.musictube.fragment.PlaylistsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The song menus, the Favourites and Playlists tabs and the playlist screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class LibraryTest {

    /**
     * Set by each test when it launches the activity; root reads its window.
     */
    private lateinit var activity: MainActivity

    @Before
    fun device() = withPictureInPicture()

    private val root: View get() = activity.window.decorView

    /**
     * Drops a trailing " / More" from each row text, so the expectations leave it out.
     */
    private fun rowsOf(listId: Int) = rows(listOf(root, listId)).map { it.removeSuffix(" / More") }

    private fun assertRows(listId: Int, vararg expected: String) {
        // runCatching swallows any failure of the wait, so the assertEquals after it reports the
        // expected and the actual rows.
        runCatching { waitUntil(5000) { rowsOf(listId) == expected.toList() } }
        assertEquals(expected.toList(), rowsOf(listId))
    }

    private fun row(listId: Int, index: Int): View = listOf(root, listId).getChildAt(index)

    /** The empty text beside the list. */
    private fun emptyTextOf(listId: Int): View = (root.findViewById<View>(listId).parent as View).findViewById(R.id.tvEmpty)

    private fun assertSnackbar(text: String) {
        // Same pattern as assertRows: wait quietly, then assert for a readable failure.
        runCatching { waitUntil(5000) { snackbarText(root) == text } }
        assertEquals(text, snackbarText(root))
    }

    private fun undo() {
        root.findViewById<View>(R.id.snackbar_action).performClick()
        settle(300)
    }

    private fun open(tab: Int) {
        activity.bottomNavigationView.selectedItemId = tab
        settle(300)
    }

    private fun favourites(): List<String> = background {
        MusicTubeApplication.instance.musicTubeDatabase.song().maybeSelectFavourites().blockingGet().map { it.title }
    }

    private fun storedPlaylists() = background { DatabaseHelper.playlists }.map { it.title to it.songs.map { song -> song.title } }

    private fun playedSong(): String {
        // Playing starts an activity; Robolectric records it, so the next started intent tells
        // which song was sent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NewPlayerActivity::class.java.name, intent.component!!.className)
        // The song travels as a Parceler parcel under EXTRA_SONG and is unwrapped back to a Song.
        return Parcels.unwrap<Song>(intent.getParcelableExtra(NewPlayerActivity.EXTRA_SONG)).title!!
    }

    /** Does the action with the database work held back, leaves the app, then lets that work finish: nothing fails. */
    private fun leaveBeforeTheDatabaseAnswers(action: () -> Unit) {
        // Held closed until the activity is gone.
        val gate = CountDownLatch(1)
        // The executor's only thread blocks on the latch first, so every task submitted later
        // queues behind it.
        val io = Executors.newSingleThreadExecutor().apply { execute { gate.await() } }
        val errors = mutableListOf<Throwable>()
        // Schedulers.io() now hands out that blocked executor.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        // Errors sent to RxJava's global handler are collected here instead of going to the
        // default handler.
        RxJavaPlugins.setErrorHandler { errors += it }
        action()
        // The activity is destroyed while the action's database work still waits in the queue.
        mainController.pause().stop().destroy()
        // Opening the latch lets the queued work run after the activity is gone.
        gate.countDown()
        // The executor runs tasks in order, so once this empty task finishes, everything queued
        // before it has run.
        io.submit { }.get()
        settle(300)
        // Any error reported to RxJava during that work fails the test.
        assertEquals(listOf<Throwable>(), errors)
    }

    /**
     * Four rows in the genres list mean the top list has loaded before its menus are used.
     */
    private fun launchWithTopList(): MainActivity = launchMain().also { activity = it; waitUntil { listOf(root, R.id.rvSongsGenres).childCount == 4 } }

    @Test
    fun addToFavouritesFromATopListStoresTheSongAndTheFavouritesTabShowsIt() {
        launchWithTopList()
        // Found while the Toplist tab is shown, so the same view is checked before and after the
        // Favourites tab opens.
        val emptyFavourites = emptyTextOf(R.id.rvFavourites)
        assertEquals(View.VISIBLE, emptyFavourites.visibility)
        chooseMenuItem(row(R.id.rvSongsGenres, 1), "Add to favourites")
        assertSnackbar("Added to favourites")
        assertEquals(listOf("Sternenklar"), favourites())
        open(R.id.menu_favourites)
        assertRows(R.id.rvFavourites, "Sternenklar / Nina Sommer")
        assertEquals(View.GONE, emptyFavourites.visibility)

        open(R.id.menu_toplist)
        // Adding while the activity goes away must still store the song and report no RxJava
        // error.
        leaveBeforeTheDatabaseAnswers { chooseMenuItem(row(R.id.rvSongsGenres, 2), "Add to favourites") }
        assertEquals(listOf("Sternenklar", "Meu Sol"), favourites())
    }

    @Test
    fun addToPlaylistCreatesANewOneOrAddsToAnExistingOneAndThePlaylistsTabShowsIt() {
        launchWithTopList()
        val emptyPlaylists = emptyTextOf(R.id.rvPlaylists)
        assertEquals(View.VISIBLE, emptyPlaylists.visibility)
        chooseMenuItem(row(R.id.rvSongsGenres, 0), "Add to playlist")
        // With no playlists the dialog offers only the item for a new one.
        assertEquals(listOf("New playlist"), (0 until dialog().listView.count).map { dialog().listView.getItemAtPosition(it).toString() })
        dialog().listView.performItemClick(null, 0, 0)
        settle(100)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(100)
        // Choosing New playlist and confirming opens a second dialog that asks for the title.
        val titleDialog = dialog()
        findView<EditText>(titleDialog.window!!.decorView)!!.setText("Road")
        titleDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertSnackbar("Added to Road")
        assertEquals(listOf("Road" to listOf("Summer Lights")), storedPlaylists())

        chooseMenuItem(row(R.id.rvSongsGenres, 2), "Add to playlist")
        // Road now follows New playlist at index 1, and choosing it adds the song without a title
        // dialog.
        assertEquals("Road", dialog().listView.getItemAtPosition(1).toString())
        dialog().listView.performItemClick(null, 1, 1)
        settle(300)
        assertEquals(listOf("Road" to listOf("Summer Lights", "Meu Sol")), storedPlaylists())
        open(R.id.menu_playlists)
        // A playlist row reads as its song count, then its title.
        assertRows(R.id.rvPlaylists, "2 songs / Road")
        assertEquals(View.GONE, emptyPlaylists.visibility)
    }

    @Test
    fun theFavouritesTabListsPlaysDeletesWithUndoAndKeepsTheDraggedOrder() {
        launchMain().also { activity = it }
        open(R.id.menu_favourites)
        // The empty text shows once the favourites load finds none.
        waitUntil { root.findViewById<TextView>(R.id.tvEmpty).isShown }
        mainController.pause().stop().destroy()
        // Stored while the app is closed, so the next launch must load them from the database.
        background { listOf("A", "B", "C").forEach { DatabaseHelper.addSongToFavourites(song(it, it), null) } }

        launchMain().also { activity = it }
        open(R.id.menu_favourites)
        assertRows(R.id.rvFavourites, "A", "B", "C")
        // Tapping a row plays that song: row 2 is C.
        row(R.id.rvFavourites, 2).performClick()
        assertEquals("C", playedSong())

        chooseMenuItem(row(R.id.rvFavourites, 1), "Delete")
        assertSnackbar("Song deleted")
        assertRows(R.id.rvFavourites, "A", "C")
        assertEquals(listOf("A", "C"), favourites())
        // Undo must restore B at its place between A and C, on screen and in the database.
        undo()
        assertRows(R.id.rvFavourites, "A", "B", "C")
        assertEquals(listOf("A", "B", "C"), favourites())

        (listOf(root, R.id.rvFavourites).adapter as SongAdapter).onItemMove(0, 1)
        // Leaving right after the move: the dragged order must still reach the database, so the
        // check waits for it.
        mainController.pause().stop().destroy()
        waitUntil { favourites() == listOf("B", "A", "C") }
    }

    @Test
    fun thePlaylistsTabShowsCountsDeletesByMenuOrSwipeWithUndoAndOpensAPlaylist() {
        // Road gets X then Y, Home gets Z, all stored before the launch.
        background {
            DatabaseHelper.createPlaylist("Road", song("x", "X")).also { DatabaseHelper.addSongToPlaylist(it, song("y", "Y"), null) }
            DatabaseHelper.createPlaylist("Home", song("z", "Z"))
        }
        launchMain().also { activity = it }
        open(R.id.menu_playlists)
        assertRows(R.id.rvPlaylists, "2 songs / Road", "1 songs / Home")

        chooseMenuItem(row(R.id.rvPlaylists, 0), "Delete")
        assertSnackbar("Playlist deleted")
        assertRows(R.id.rvPlaylists, "1 songs / Home")
        undo()
        assertRows(R.id.rvPlaylists, "2 songs / Road", "1 songs / Home")
        // Undo restores Road with its songs in their order.
        assertEquals(listOf("Road" to listOf("X", "Y"), "Home" to listOf("Z")), storedPlaylists())

        (listOf(root, R.id.rvPlaylists).adapter as PlaylistsAdapter).onItemDismiss(1)
        // Dismissing row 1, as a swipe does, removes Home from the list and from the database.
        assertRows(R.id.rvPlaylists, "2 songs / Road")
        assertEquals(listOf("Road"), storedPlaylists().map { it.first })

        row(R.id.rvPlaylists, 0).performClick()
        settle(300)
        // Opening a playlist navigates inside the Playlists tab, whose toolbar takes the label of
        // the new destination.
        assertEquals("Playlist", root.findViewById<Toolbar>(R.id.toolbar_playlists).title)
        assertRows(R.id.rvPlaylist, "X", "Y")

        // Back pops the playlist screen and returns to the list.
        activity.onBackPressed()
        settle(300)
        assertRows(R.id.rvPlaylists, "2 songs / Road")
        // Deleting Road while the activity goes away must still remove it, with no RxJava error.
        leaveBeforeTheDatabaseAnswers { chooseMenuItem(row(R.id.rvPlaylists, 0), "Delete") }
        assertEquals(listOf<Pair<String, List<String>>>(), storedPlaylists())
    }

    @Test
    fun thePlaylistScreenPlaysAddsDeletesWithUndoKeepsTheDraggedOrderAndGetsSongsAddedElsewhere() {
        background { DatabaseHelper.createPlaylist("Road", song("x", "X")).also { DatabaseHelper.addSongToPlaylist(it, song("y", "Y"), null) } }
        launchWithTopList()
        open(R.id.menu_playlists)
        waitUntil { listOf(root, R.id.rvPlaylists).childCount == 1 }
        // Kept to check below that the tab's adapter is not replaced while the playlist screen
        // covers it.
        val playlistsTab = FragmentManager.findFragment<PlaylistsFragment>(root.findViewById(R.id.rvPlaylists))
        val shownAdapter = playlistsTab.adapter
        row(R.id.rvPlaylists, 0).performClick()
        assertRows(R.id.rvPlaylist, "X", "Y")

        row(R.id.rvPlaylist, 1).performClick()
        assertEquals("Y", playedSong())
        // Adding to favourites stores a copy of X; the playlist keeps its own X row.
        chooseMenuItem(row(R.id.rvPlaylist, 0), "Add to favourites")
        assertSnackbar("Added to favourites")
        assertEquals(listOf("X"), favourites())
        chooseMenuItem(row(R.id.rvPlaylist, 0), "Add to queue")
        assertSnackbar("Added to queue")

        // Delete removes X from the screen and the database; undo brings it back first.
        chooseMenuItem(row(R.id.rvPlaylist, 0), "Delete")
        assertRows(R.id.rvPlaylist, "Y")
        assertEquals(listOf("Road" to listOf("Y")), storedPlaylists())
        undo()
        assertRows(R.id.rvPlaylist, "X", "Y")
        assertEquals(listOf("Road" to listOf("X", "Y")), storedPlaylists())

        open(R.id.menu_toplist)
        // A song added from the top list while Road's screen is open must show up on that screen
        // too.
        chooseMenuItem(row(R.id.rvSongsGenres, 3), "Add to playlist")
        // Index 1 is Road, after New playlist.
        dialog().listView.performItemClick(null, 1, 1)
        settle(300)
        open(R.id.menu_playlists)
        assertRows(R.id.rvPlaylist, "X", "Y", "Paper Hearts / Maya Reed")
        // The tab under the playlist screen has no view to reload into.
        assertSame(shownAdapter, playlistsTab.adapter)
        // Kept to check later that this screen, once closed, ignores new songs.
        val screen = FragmentManager.findFragment<PlaylistFragment>(root.findViewById(R.id.rvPlaylist))

        // The io work on one thread in order, so that the tab's reload on going back comes before the store.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.single() }
        (listOf(root, R.id.rvPlaylist).adapter as SongAdapter).onItemMove(0, 1)
        activity.onBackPressed()
        settle(300)
        // Y, X is the drag: the song at index 0 moved to 1, and Paper Hearts stays last.
        assertEquals(listOf("Road" to listOf("Y", "X", "Paper Hearts")), storedPlaylists())
        // Reopening and closing again must leave the stored order as it is.
        row(R.id.rvPlaylists, 0).performClick()
        assertRows(R.id.rvPlaylist, "Y", "X", "Paper Hearts / Maya Reed")
        activity.onBackPressed()
        settle(300)
        assertEquals(listOf("Road" to listOf("Y", "X", "Paper Hearts")), storedPlaylists())

        // A closed playlist screen takes no more songs.
        RxBus.publish(RxEvent.EventAddSongToPlaylist(song("q", "Q")))
        // Checked on the screen's own playlist object, not the database.
        assertEquals(listOf("Y", "X", "Paper Hearts"), screen.playlist.songs.map { it.title })

        // The screen made by getInstance, as the navigation makes it
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PlaylistFragment.getInstance(background { DatabaseHelper.playlists }.single())).commitNow()
        // The fresh screen shows the stored order and the artist.
        assertRows(R.id.rvPlaylist, "Y", "X", "Paper Hearts / Maya Reed")
    }

    @After
    fun schedulers() {
        // Waits for any snackbar to leave, so the next test starts without one.
        waitForSnackbarToGo(root)
        // Restores RxJava's default schedulers and error handler that tests replaced.
        RxJavaPlugins.reset()
    }
}
