/*
 * Launches the main activity against the test server and checks the genre and country top lists:
 * the songs each list shows, the spinner entries and selection, the choice saved through
 * SharedPrefsUtils, and the retry panel when the server is down. Views are looked up from the
 * window's decor view, and a list that is hidden counts as showing no songs. assertSongs polls
 * until the expected songs appear and then asserts once more. After each test the server is
 * started again, so a test that stopped it and then failed early still leaves it running for the
 * next test.
 */
package com.torsavia.musictube

import android.view.View
import android.widget.Spinner
import androidx.viewpager.widget.ViewPager
import com.torsavia.musictube.utils.SharedPrefsUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The genres and countries top lists from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ToplistTest {

    private lateinit var activity: MainActivity

    @Before
    fun device() = withPictureInPicture()

    @After
    fun serverUp() = TestServer.start()

    private fun view(id: Int): View = activity.window.decorView.findViewById(id)

    /**
     * Each row's " / More" suffix is trimmed, so a row compares as "title / artist" alone.
     */
    private fun shownSongs(listId: Int): List<String> =
        if (view(listId).isShown) rows(listOf(activity.window.decorView, listId)).map { it.removeSuffix(" / More") } else emptyList()

    /** Picks once the spinner's own first selection, which loads the shown list once more, has come in. */
    private fun pick(spinner: Spinner, position: Int) {
        settle()
        spinner.setSelection(position)
    }

    private fun assertSongs(listId: Int, vararg expected: String) {
        // A timeout from waitUntil is swallowed here so that the assertion below fails with the
        // expected and the actual song lists rather than with the timeout.
        runCatching { waitUntil { shownSongs(listId) == expected.toList() } }
        assertEquals(expected.toList(), shownSongs(listId))
    }

    @Test
    fun genresFillTheSpinnerAndPickingOneSavesItAndListsItsSongs() {
        activity = launchMain()
        assertSongs(R.id.rvSongsGenres, "Summer Lights / The Brights", "Sternenklar / Nina Sommer", "Meu Sol / Lua Clara", "Paper Hearts / Maya Reed")
        val spinner = view(R.id.spinnerGenre) as Spinner
        assertEquals(listOf("Pop", "Rock", "Jazz"), (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() })
        assertEquals("Pop", spinner.selectedItem.toString())

        pick(spinner, 2)
        assertSongs(R.id.rvSongsGenres, "Noite Azul / Trio Areia", "Soho at Four / Blue Fog Quartet")
        // The saved value is not the spinner position: Jazz, picked at position 2, is stored as 3.
        assertEquals(3, SharedPrefsUtils.getSelectedGenre(activity))
    }

    @Test
    fun countriesFillTheSpinnerAndPickingOneSavesItAndListsItsSongs() {
        activity = launchMain()
        (view(R.id.tabLayout).parent as View).findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        assertSongs(R.id.rvSongsCountries, "Summer Lights / The Brights", "Loud Tea / Iron Kettle", "Last Train Home / The Rovers",
            "Soho at Four / Blue Fog Quartet", "Paper Hearts / Maya Reed")
        val spinner = view(R.id.spinnerCountry) as Spinner
        assertEquals("United Kingdom", spinner.selectedItem.toString())

        pick(spinner, 1)
        assertSongs(R.id.rvSongsCountries, "Sternenklar / Nina Sommer", "Funken / Stahlwerk")
        // As with genres, position 1 is stored as 2.
        assertEquals(2, SharedPrefsUtils.getSelectedCountry(activity))
    }

    @Test
    fun theSavedSelectionIsRestoredOnTheNextLoad() {
        // The stored genre 2 and country 3 must come back as Rock and Brazil in the spinners
        // below, and the genre list must show Rock's songs.
        SharedPrefsUtils.setSelectedGenre(RuntimeEnvironment.getApplication(), 2)
        SharedPrefsUtils.setSelectedCountry(RuntimeEnvironment.getApplication(), 3)
        activity = launchMain()
        assertSongs(R.id.rvSongsGenres, "Loud Tea / Iron Kettle", "Funken / Stahlwerk", "Last Train Home / The Rovers")
        assertEquals("Rock", (view(R.id.spinnerGenre) as Spinner).selectedItem.toString())
        assertEquals("Brazil", (view(R.id.spinnerCountry) as Spinner).selectedItem.toString())
    }

    @Test
    fun withTheServerDownTheRetryPanelShowsAndItsButtonLoadsOnceTheServerIsUp() {
        // The server is stopped before the launch so that the first load fails and the retry panel
        // appears.
        TestServer.stop()
        activity = launchMain(serverUp = false)
        waitUntil { view(R.id.llConnectionError).visibility == View.VISIBLE }
        assertEquals(View.GONE, view(R.id.rvSongsGenres).visibility)
        assertEquals(View.GONE, view(R.id.progressBar).visibility)

        // The server is started before the click, so the load the retry button starts can succeed
        // and show the default Pop list.
        TestServer.start()
        view(R.id.btRetry).performClick()
        assertSongs(R.id.rvSongsGenres, "Summer Lights / The Brights", "Sternenklar / Nina Sommer", "Meu Sol / Lua Clara", "Paper Hearts / Maya Reed")
        assertEquals(View.GONE, view(R.id.llConnectionError).visibility)
        assertEquals("Pop", (view(R.id.spinnerGenre) as Spinner).selectedItem.toString())
    }
}
