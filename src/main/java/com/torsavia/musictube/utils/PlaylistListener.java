/*
 * Callback receiving the title of the playlist a song was just added to.
 */
package com.torsavia.musictube.utils;

public interface PlaylistListener {

    void onAddSongToPlaylist(String playlistName);
}
