/*
 * Callbacks CurrentPlaylistAdapter makes for row taps, popup-menu actions and swipe deletions, by
 * position or by Song.
 */
package com.torsavia.musictube.adapter;

import com.torsavia.musictube.model.Song;

public interface CurrentPlaylistListener {
    void onSongSelect(int position);
    void onAddToQueue(Song song);
    void onAddToFavourites(Song song);
    void onAddToPlaylist(Song song);
    void onDelete(int position);
}
