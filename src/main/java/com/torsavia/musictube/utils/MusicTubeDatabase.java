/*
 * Room database over the song and playlist tables; song() and playlist() hand out their DAOs,
 * which Room generates.
 */
package com.torsavia.musictube.utils;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.torsavia.musictube.model.Playlist;
import com.torsavia.musictube.model.Song;

@Database(entities = {Song.class, Playlist.class}, version = 1, exportSchema = false)
public abstract class MusicTubeDatabase extends RoomDatabase {
    public abstract SongDao song();

    public abstract PlaylistDao playlist();
}
