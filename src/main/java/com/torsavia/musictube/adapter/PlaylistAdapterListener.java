/*
 * Callbacks PlaylistsAdapter makes when a playlist row is tapped or deleted.
 */
package com.torsavia.musictube.adapter;

import com.torsavia.musictube.model.Playlist;

public interface PlaylistAdapterListener {
    void onPlaylistSelect(Playlist playlist);
    void onDelete(Playlist playlist);
}
