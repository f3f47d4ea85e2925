/*
 * Event types sent over RxBus; as data classes, events with equal payloads compare equal, and
 * subscribers pick them out by class.
 */
package com.torsavia.musictube

import com.torsavia.musictube.model.Playlist
import com.torsavia.musictube.model.Song

class RxEvent {
    data class EventAddSongToFavourites(val song: Song)
    data class EventCreatePlaylist(val playlist: Playlist)
    data class EventAddSongToPlaylist(val song: Song)
    data class EventAddSongToQueue(val song: Song)
    data class EventBackPressedFromService(val value: Boolean)
}
