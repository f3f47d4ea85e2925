/*
 * Shows one playlist's songs in a reorderable list and handles the per-song actions the song
 * adapter reports back. The playlist arrives wrapped in the fragment arguments, is unwrapped in
 * onCreate before any view exists, and its song list is handed to the adapter in init. Database
 * writes (favourite, delete, undo, reorder) run on the io scheduler and deliver their results on
 * the main thread. A bus subscription that appends songs is opened when the view is created and
 * disposed in onDestroy, which also saves the final order and refreshes a sibling playlists screen
 * if one is present.
 */
package com.torsavia.musictube.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.snackbar.Snackbar
import com.torsavia.musictube.MainActivity
import com.torsavia.musictube.MusicTubeApplication
import com.torsavia.musictube.R
import com.torsavia.musictube.RxBus
import com.torsavia.musictube.RxEvent
import com.torsavia.musictube.adapter.SongAdapter
import com.torsavia.musictube.adapter.SongAdapterListener
import com.torsavia.musictube.model.Playlist
import com.torsavia.musictube.model.Song
import com.torsavia.musictube.utils.DatabaseHelper
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.marshalchen.ultimaterecyclerview.itemTouchHelper.SimpleItemTouchHelperCallback

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import org.parceler.Parcels

/**
 * Registers itself as the adapter's SongAdapterListener, so every row action on a song lands in
 * one of the overrides below.
 */
class PlaylistFragment : Fragment(), SongAdapterListener {

    companion object {

        /**
         * Used as the screen name in onResume.
         */
        private val TAG = PlaylistFragment::class.java.simpleName

        // The key that the navigation arguments read in onCreate
        private const val KEY_PLAYLIST = "@string/menu_playlist"

        /**
         * Wraps the playlist with Parcels under KEY_PLAYLIST; arguments set this way are kept by
         * the framework, so a recreated fragment unwraps the same playlist again.
         */
        fun getInstance(playlist: Playlist): PlaylistFragment {
            val fragment = PlaylistFragment()

            val bundle = Bundle()
            bundle.putParcelable(KEY_PLAYLIST, Parcels.wrap(Playlist::class.java, playlist))
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Null until init runs; kept so onDestroy can stop the bus subscription.
     */
    private var addSongToPlaylistDisposable: Disposable? = null

    @BindView(R.id.rvPlaylist)
    lateinit var rvPlaylist: UltimateRecyclerView

    /**
     * Set in onCreate, which the lifecycle runs before onCreateView, so init and every callback
     * can read it.
     */
    internal lateinit var playlist: Playlist
    private lateinit var adapter: SongAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The non-null assertion throws if the fragment was created without arguments.
        val args = PlaylistFragmentArgs.fromBundle(arguments!!)
        playlist = Parcels.unwrap(args.stringMenuPlaylist)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.playlist_fragment, container, false)

        // Binding has to come before init, which reads rvPlaylist.
        ButterKnife.bind(this, view)

        init()

        return view
    }

    private fun init() {
        adapter = SongAdapter(context, playlist.songs, R.layout.song_item_adapter, this)


        //setting the adapter
        rvPlaylist.layoutManager = LinearLayoutManager(context)
        rvPlaylist.adapter = adapter

        //the item touch listener
        val helper = ItemTouchHelper(SimpleItemTouchHelperCallback(adapter))
        // The helper is attached to the inner RecyclerView of the UltimateRecyclerView, not to the
        // wrapper view.
        helper.attachToRecyclerView(rvPlaylist.mRecyclerView)

        //let the adapter start a drag through the item touch helper
        adapter.setOnDragStartListener { viewHolder -> helper.startDrag(viewHolder) }

        // Each event appends its song to the end of the playlist and redraws the whole list.
        addSongToPlaylistDisposable = RxBus.listen(RxEvent.EventAddSongToPlaylist::class.java).subscribe {
            playlist.songs.add(it.song)

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Passes the whole playlist along with the chosen song; the cast throws if the host activity
     * is not MainActivity.
     */
    override fun onSongSelect(song: Song) {
        (activity as MainActivity).playSong(song, playlist.songs)
    }

    override fun onAddToQueue(song: Song) {
        // Confirms first, then publishes the song on the bus; adding it to the queue is left to
        // whatever listens for that event.
        Snackbar.make(view!!, R.string.added_to_queue, Snackbar.LENGTH_LONG).show()

        RxBus.publish(RxEvent.EventAddSongToQueue(song))
    }

    override fun onAddToPlaylist(song: Song) {

    }

    override fun onAddToFavourites(song: Song) {
        // The insert runs on the io scheduler, and observeOn moves the result to the main thread
        // so the snackbar and the bus publish happen there.
        Single.fromCallable { DatabaseHelper.addSongToFavourites(song, null) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : DisposableSingleObserver<Song>() {
                    override fun onSuccess(song: Song) {
                        // The view may be gone by the time the write finishes, so the snackbar is
                        // shown only if it still exists; the publish happens either way.
                        view?.let { Snackbar.make(it, R.string.added_to_favourites, Snackbar.LENGTH_LONG).show() }

                        RxBus.publish(RxEvent.EventAddSongToFavourites(song))
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    override fun onDelete(song: Song) {
        // Captured before the delete so undo can restore the old position: for example, the third
        // song has index 2 and goes back to index 2.
        val index = playlist.songs.indexOf(song)

        Single.fromCallable { DatabaseHelper.deleteSong(song) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : DisposableSingleObserver<Boolean>() {
                    // The list and view are only updated after the database delete succeeds; on
                    // error, or when nothing was deleted, the song stays in place.
                    override fun onSuccess(songDeleted: Boolean) {
                        if (!songDeleted) {
                            return
                        }

                        // update view
                        adapter.removeSong(song)
                        adapter.notifyDataSetChanged()

                        view?.let { Snackbar.make(it, R.string.song_deleted, Snackbar.LENGTH_SHORT)
                                .setAction(R.string.undo) {
                                    // Undo writes the song back to the database with its own sort
                                    // value, and only the successful result is inserted into the
                                    // list.
                                    Single.fromCallable { DatabaseHelper.addSongToPlaylist(playlist, song, song.sort) }
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(object : DisposableSingleObserver<Song>() {
                                                override fun onSuccess(song: Song) {
                                                    // The song returned by the database call is the one
                                                    // inserted, at the index recorded before deletion, or
                                                    // at the end if the list has since become shorter.
                                                    playlist.songs.add(minOf(index, playlist.songs.size), song)
                                                    adapter.notifyDataSetChanged()
                                                }

                                                override fun onError(e: Throwable) {
                                                    e.printStackTrace()
                                                }
                                            })
                                }
                                .show() }

                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * The sibling playlists screen is looked up here and captured for the callback, so the reorder
     * save can refresh it after this fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A destroyed screen takes no more songs from the bus.
        addSongToPlaylistDisposable?.dispose()

        // update playlists tab inside of menu: it lives beside this screen in the tab's navigation host
        val playlistsFragment = parentFragmentManager.fragments.filterIsInstance<PlaylistsFragment>().firstOrNull()

        // after we finish, we should update the sort in the database
        Single.fromCallable { DatabaseHelper.reorderPlaylist(playlist) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                // Once stored, the tab reloads from the database; the safe call means nothing is
                // refreshed when it is not present.
                .subscribe { _ -> playlistsFragment?.refreshView() }
    }

    override fun onResume() {
        super.onResume()

        // Each time the screen returns to the foreground, a screen view hit is sent under the
        // class's simple name.
        MusicTubeApplication.instance.tracker.setScreenName(TAG)
        MusicTubeApplication.instance.tracker.send(HitBuilders.ScreenViewBuilder().build())
    }


}
