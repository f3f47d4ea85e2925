package com.torsavia.musictube.utils

import com.google.gson.Gson
import com.torsavia.musictube.MusicTubeApplication
import com.torsavia.musictube.model.Playlist
import com.torsavia.musictube.model.Song

/**
 * Favourites and playlists in the app's database. Every call blocks: run it off the main thread.
 */
object DatabaseHelper {

    /**
     * Looked up on every use; this object keeps no reference of its own.
     */
    private val database: MusicTubeDatabase
        get() = MusicTubeApplication.instance.musicTubeDatabase

    /** Every playlist with its songs in their sort order. */
    @JvmStatic
    val playlists: List<Playlist>
        get() = database.playlist().selectPlaylists().onEach { it.songs = database.song().selectSongs(it.id) }

    @JvmStatic
    fun createPlaylist(title: String, song: Song): Playlist {
        val playlist = Playlist()
        playlist.title = title
        // The row id becomes the playlist id before the song is stored, so the song gets this
        // playlistId.
        playlist.id = database.playlist().insert(playlist).toInt()
        // A null sort puts the first song at 0, since the new playlist is empty.
        playlist.songs.add(addSongToPlaylist(playlist, song, null))
        return playlist
    }

    @JvmStatic
    fun addSongToPlaylist(playlist: Playlist, song: Song, sort: Int?): Song = storeSong(song, playlist.id, sort)

    @JvmStatic
    fun addSongToFavourites(song: Song, sort: Int?): Song = storeSong(song, null, sort)

    /**
     * Stores a copy of the song in the favourites (playlistId null) or a playlist, at the given sort
     * or after the last song. A song already stored there keeps its id, so an undone delete comes
     * back as the same row.
     */
    private fun storeSong(song: Song, playlistId: Int?, sort: Int?): Song {
        // Works on a JSON copy, so the caller's song keeps its own id, playlistId and sort.
        val stored = Gson().fromJson(Gson().toJson(song), Song::class.java)
        // Only a song already in this list keeps its id; a song from another list gets 0, so
        // REPLACE can't overwrite its row there.
        if (song.playlistId != playlistId) {
            stored.id = 0
        }
        stored.playlistId = playlistId
        // Example: sorts 0, 3, 7 give 8, and an empty list gives null, so -1 + 1 = 0. A given sort
        // is used as is, even if another song has it.
        stored.sort = sort ?: (database.song().selectMaxSort(playlistId) ?: -1) + 1
        // With a kept id, REPLACE writes over that row or brings it back.
        stored.id = database.song().insert(stored).toInt()
        return stored
    }

    @JvmStatic
    fun deleteSong(song: Song): Boolean = database.song().delete(song) > 0

    @JvmStatic
    fun deletePlaylist(playlist: Playlist): Boolean = database.runInTransaction<Boolean> {
        // Songs first, then the playlist, in one transaction. The result is false when no playlist
        // row had this id.
        database.playlist().deleteSongs(playlist.id)
        database.playlist().delete(playlist) > 0
    }

    /** Stores a deleted playlist again, with its id and songs. */
    @JvmStatic
    fun savePlaylist(playlist: Playlist): Playlist {
        database.runInTransaction {
            // A nonzero id is kept, so the playlist returns as the same row; songs keep their ids
            // via REPLACE. A playlist still stored makes this insert throw, and the whole
            // transaction rolls back.
            database.playlist().insert(playlist)
            playlist.songs.forEach { database.song().insert(it) }
        }
        return playlist
    }

    @JvmStatic
    fun reorderPlaylist(playlist: Playlist): Int = reorder(playlist.songs)

    @JvmStatic
    fun reorderFavourites(songs: List<Song>): Int = reorder(songs)

    /** Stores each song's place in the list as its sort; gives the number of rows updated. */
    private fun reorder(songs: List<Song>): Int {
        // Sets the given songs' sort to 0..n-1 in place, then updates the rows by id; songs with
        // no row are not counted.
        songs.forEachIndexed { index, song -> song.sort = index }
        return database.song().update(songs)
    }
}
