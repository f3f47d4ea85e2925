/*
 * Room queries over the song table; lists come back ordered by sort.
 */
package com.torsavia.musictube.utils;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.torsavia.musictube.model.Song;

import java.util.List;

import io.reactivex.Maybe;

/**
 * Stored songs: the favourites have no playlistId, the others belong to that playlist.
 */
@Dao
public interface SongDao {
    @Query("SELECT * FROM song WHERE playlistId IS NULL ORDER BY sort")
    Maybe<List<Song>> maybeSelectFavourites();

    /**
     * IS, not =, so that a null playlistId selects the favourites; = never matches null.
     */
    @Query("SELECT * FROM song WHERE playlistId IS :playlistId ORDER BY sort")
    List<Song> selectSongs(Integer playlistId);

    /**
     * Null for a list with no songs; DatabaseHelper then starts at sort 0.
     */
    @Query("SELECT MAX(sort) FROM song WHERE playlistId IS :playlistId")
    Integer selectMaxSort(Integer playlistId);

    /**
     * REPLACE lets a song with an existing id be inserted again over that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Song song);

    @Delete
    int delete(Song song);

    @Update
    int update(List<Song> songs);
}
