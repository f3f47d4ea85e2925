package com.torsavia.musictube.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A named playlist; its songs are stored in the song table and filled in by DatabaseHelper.
 */
@Entity(tableName = "playlist")
@Parcel(Parcel.Serialization.BEAN)
public class Playlist {
    /**
     * With id 0, an insert lets the database pick the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    /**
     * Not a column: a loaded playlist starts with an empty list until DatabaseHelper fills it.
     */
    @Ignore
    private List<Song> songs = new ArrayList<>();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<Song> getSongs() { return songs; }
    public void setSongs(List<Song> songs) { this.songs = songs; }
}
