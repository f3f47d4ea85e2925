/*
 * Gson target for a song search reply: its list of songs.
 */
package com.torsavia.musictube.rest.response;

import com.torsavia.musictube.model.Song;

import java.util.List;

public class ResponseSongSearch {
    private List<Song> songs;

    public List<Song> getSongs() { return songs; }
}
