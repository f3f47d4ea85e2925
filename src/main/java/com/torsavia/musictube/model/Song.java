/*
 * One row of the song table, also filled from server JSON and passed in Parceler parcels.
 */
package com.torsavia.musictube.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.parceler.Parcel;

/**
 * A song from the server, or one stored in the favourites (playlistId null) or in a playlist.
 */
@Entity(tableName = "song")
@Parcel(Parcel.Serialization.BEAN)
public class Song {
    /**
     * 0 means not stored: Room's autoGenerate assigns the next id when it inserts a row with 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Boxed so it can be null; SongDao compares it with IS, so null matches the favourites.
     */
    private Integer playlistId;
    private String youtubeId;
    private String title;
    private String artist;
    private String thumbnailUrl;
    /**
     * Place within its list; DatabaseHelper writes it and the DAO queries order by it.
     */
    private int sort;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public Integer getPlaylistId() { return playlistId; }
    public void setPlaylistId(Integer playlistId) { this.playlistId = playlistId; }
    public String getYoutubeId() { return youtubeId; }
    public void setYoutubeId(String youtubeId) { this.youtubeId = youtubeId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
}
