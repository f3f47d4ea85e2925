/*
 * Drives DatabaseHelper directly against the application's database under Robolectric and reads
 * the results back through the song DAO and the playlists property. Each test stores songs, then
 * checks sort values, row ids, copies between lists and the delete-and-restore round trips that
 * the undo actions rely on.
 */
package com.torsavia.musictube

import com.torsavia.musictube.model.Song
import com.torsavia.musictube.utils.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DatabaseHelper's rules for favourites and playlists. */
@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    /**
     * Reads the favourites straight from the DAO rather than through DatabaseHelper, so the checks
     * see what was stored.
     */
    private fun favourites(): List<Song> = background { MusicTubeApplication.instance.musicTubeDatabase.song().maybeSelectFavourites().blockingGet() }

    private fun titles(songs: List<Song>) = songs.map { it.title }

    @Test
    fun songsAreStoredAtTheGivenSortOrAfterTheLastOne() {
        background {
            // No sort and an empty list: MAX(sort) is null, so A gets -1 + 1 = 0.
            DatabaseHelper.addSongToFavourites(song("a", "A"), null)
            DatabaseHelper.addSongToFavourites(song("c", "C"), 7)
            DatabaseHelper.addSongToFavourites(song("b", "B"), 3)
            // No sort again: the highest stored sort is now C's 7, so D gets 8; B's 3 does not
            // matter.
            DatabaseHelper.addSongToFavourites(song("d", "D"), null)
        }
        // The query orders by sort, so the result follows 0, 3, 7, 8, not the order of insertion.
        assertEquals(listOf("A" to 0, "B" to 3, "C" to 7, "D" to 8), favourites().map { it.title to it.sort })
    }

    @Test
    fun aDeletedSongComesBackAtItsPlaceAsTheSameRow() {
        val stored = background { listOf("A", "B", "C").map { DatabaseHelper.addSongToFavourites(song(it, it), null) } }
        val deleted = stored[1]
        assertTrue(background { DatabaseHelper.deleteSong(deleted) })
        // A second delete finds no row and returns false.
        assertFalse(background { DatabaseHelper.deleteSong(deleted) })
        assertEquals(listOf("A", "C"), titles(favourites()))

        // The deleted song keeps its id and a null playlistId, which matches the favourites, so
        // storeSong keeps the id and REPLACE inserts the same row at its old sort 1.
        val back = background { DatabaseHelper.addSongToFavourites(deleted, deleted.sort) }
        assertEquals(deleted.id, back.id)
        assertEquals(listOf("A", "B", "C"), titles(favourites()))
    }

    @Test
    fun theReordersStoreEachSongsPlace() {
        val stored = background { listOf("A", "B", "C").map { DatabaseHelper.addSongToFavourites(song(it, it), null) } }
        // Each song's index becomes its sort: C 0, A 1, B 2.
        background { DatabaseHelper.reorderFavourites(listOf(stored[2], stored[0], stored[1])) }
        assertEquals(listOf("C", "A", "B"), titles(favourites()))

        val playlist = background { DatabaseHelper.createPlaylist("Road", song("x", "X")) }
        background { DatabaseHelper.addSongToPlaylist(playlist, song("y", "Y"), null) }
        val songs = background { DatabaseHelper.playlists }.single().songs
        assertEquals(listOf("X", "Y"), titles(songs))
        // Reversing the list read back makes reorderPlaylist store Y at 0 and X at 1.
        songs.reverse()
        background { DatabaseHelper.reorderPlaylist(playlist.apply { this.songs = songs }) }
        assertEquals(listOf("Y", "X"), titles(background { DatabaseHelper.playlists }.single().songs))
    }

    @Test
    fun aSongIsCopiedIntoEachListAndAPlaylistGoesWithItsSongsAndComesBackWithThem() {
        val favourite = background { DatabaseHelper.addSongToFavourites(song("a", "A"), null) }
        // The favourite's playlistId is null and the target is the new playlist, so storeSong
        // resets the copy's id to 0 and Room gives it a new row.
        val playlist = background { DatabaseHelper.createPlaylist("Road", favourite) }
        // Deleting its only song leaves an empty playlist, which playlists must still list.
        background { DatabaseHelper.createPlaylist("Empty", song("b", "B")).also { DatabaseHelper.deleteSong(it.songs.single()) } }
        val stored = background { DatabaseHelper.playlists }
        assertEquals(listOf("Road" to listOf("A"), "Empty" to listOf<String>()), stored.map { it.title to titles(it.songs) })
        assertTrue(stored[0].songs.single().id != favourite.id)

        assertTrue(background { DatabaseHelper.deletePlaylist(stored[0]) })
        // The second delete returns false: deleteSongs finds nothing and delete finds no row.
        assertFalse(background { DatabaseHelper.deletePlaylist(stored[0]) })
        assertEquals(listOf("Empty"), background { DatabaseHelper.playlists }.map { it.title })
        // Deleting Road's songs left the favourite A, a separate row.
        assertEquals(listOf("A"), titles(favourites()))

        // stored[0] still holds its id and its songs with theirs, so savePlaylist puts back the
        // same rows.
        background { DatabaseHelper.savePlaylist(stored[0]) }
        assertEquals(listOf("Road" to listOf("A"), "Empty" to listOf<String>()), background { DatabaseHelper.playlists }.map { it.title to titles(it.songs) })
        // Road comes first again because playlists are ordered by id and it keeps its old, lower
        // id.
        assertEquals(playlist.id, background { DatabaseHelper.playlists }[0].id)
    }
}
