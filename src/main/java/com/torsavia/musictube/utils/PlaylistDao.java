/*
 * Room queries for the playlist table, listed by id.
 */
package com.torsavia.musictube.utils;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.torsavia.musictube.model.Playlist;

import java.util.List;

@Dao
public interface PlaylistDao {
    @Query("SELECT * FROM playlist ORDER BY id")
    List<Playlist> selectPlaylists();

    @Insert
    long insert(Playlist playlist);

    @Delete
    int delete(Playlist playlist);

    /**
     * Removes only the songs, not the playlist row; DatabaseHelper pairs it with delete in one
     * transaction.
     */
    @Query("DELETE FROM song WHERE playlistId = :playlistId")
    int deleteSongs(int playlistId);
}
