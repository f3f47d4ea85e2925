/*
 * Callbacks that pass a Song to a listener, one method for each of five actions on it.
 */
package com.torsavia.musictube.adapter;

import com.torsavia.musictube.model.Song;

public interface SongAdapterListener {
    void onDelete(Song song);
    void onAddToFavourites(Song song);
    void onSongSelect(Song song);
    void onAddToQueue(Song song);
    void onAddToPlaylist(Song song);
}
