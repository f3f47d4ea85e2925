/*
 * Shows the stored playlists in a list and lets the user open or delete them. onCreateView binds
 * the views and then calls init, which reads the playlists from DatabaseHelper on the io
 * scheduler, refills the fragment's list on the main thread and builds a new adapter over it. init
 * also listens on RxBus, so every song added to a playlist runs init again. Deleting removes the
 * playlist in the background and then offers an Undo action, which saves it again and puts it back
 * into the same list.
 */
package com.torsavia.musictube.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.snackbar.Snackbar
import com.torsavia.musictube.MusicTubeApplication
import com.torsavia.musictube.R
import com.torsavia.musictube.RxBus
import com.torsavia.musictube.RxEvent
import com.torsavia.musictube.adapter.PlaylistAdapterListener
import com.torsavia.musictube.adapter.PlaylistsAdapter
import com.torsavia.musictube.model.Playlist
import com.torsavia.musictube.utils.DatabaseHelper
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.marshalchen.ultimaterecyclerview.itemTouchHelper.ItemTouchHelperAdapter
import com.marshalchen.ultimaterecyclerview.itemTouchHelper.SimpleItemTouchHelperCallback
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import org.parceler.Parcels
import java.util.ArrayList

/**
 * Shows the list of playlists.
 */
class PlaylistsFragment : Fragment(), PlaylistAdapterListener {

    /**
     * This one list is cleared, refilled, shrunk and grown in place, and each change is followed
     * by notifyDataSetChanged on the adapter.
     */
    var playlists: MutableList<Playlist> = ArrayList()
    /**
     * Stays null until the first load succeeds; the adapter!! calls in onDelete and Undo assume
     * that a load has already finished.
     */
    var adapter: PlaylistsAdapter? = null

    @BindView(R.id.rvPlaylists)
    lateinit var rvPlaylists: UltimateRecyclerView

    @BindView(R.id.tvEmpty)
    lateinit var tvEmpty: TextView

    /**
     * Holds the bus subscription made by the latest init, so the next reload and onDestroyView can
     * end it.
     */
    private var addSongToPlaylistDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.playlists_fragment, container, false)
        // Binding has to happen before init, because the load's onSuccess writes to rvPlaylists
        // and tvEmpty.
        ButterKnife.bind(this, rootView)

        init()

        return rootView
    }

    private fun init() {
        // subscribeOn applies to the source wherever it appears in the chain, so the database read
        // runs on io, while observeOn delivers the result on the main thread, where views may be
        // changed.
        Single.fromCallable { DatabaseHelper.playlists }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : DisposableSingleObserver<List<Playlist>>() {
                override fun onSuccess(playlists: List<Playlist>) {
                    this@PlaylistsFragment.playlists.clear()
                    this@PlaylistsFragment.playlists.addAll(playlists)

                    // Every reload builds a fresh adapter and layout manager and attaches another
                    // ItemTouchHelper to the inner RecyclerView.
                    adapter = PlaylistsAdapter(context, this@PlaylistsFragment.playlists, this@PlaylistsFragment)

                    rvPlaylists.setLayoutManager(LinearLayoutManager(context))
                    rvPlaylists.setAdapter(adapter)

                    val touchHelperCallback = TouchHelper(adapter!!)
                    val itemTouchHelper = ItemTouchHelper(touchHelperCallback)
                    itemTouchHelper.attachToRecyclerView(rvPlaylists.mRecyclerView)

                    // For example, zero loaded playlists show tvEmpty, and three hide it.
                    if (this@PlaylistsFragment.playlists.isEmpty()) {
                        tvEmpty.visibility = View.VISIBLE
                    } else {
                        tvEmpty.visibility = View.GONE
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })

        // Reload whenever a song is added to a playlist; replace the previous listener
        addSongToPlaylistDisposable?.dispose()
        // The handler calls init, which disposes this very subscription and makes a new one, so
        // the bus keeps at most one listener from this fragment.
        addSongToPlaylistDisposable = RxBus.listen(RxEvent.EventAddSongToPlaylist::class.java)
            .subscribe({
                init()
            })
    }

    override fun onPlaylistSelect(playlist: Playlist) {
        val action = PlaylistsFragmentDirections.actionPlaylist(Parcels.wrap(Playlist::class.java, playlist))
        findNavController().navigate(action)
    }

    override fun onDelete(playlist: Playlist) {
        // The position is captured before the delete runs so that Undo can reinsert the playlist
        // where it was; if the list has since become shorter, it goes at the end.
        val index = this.playlists.indexOf(playlist)
        Single.fromCallable { DatabaseHelper.deletePlaylist(playlist) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : DisposableSingleObserver<Boolean>() {
                override fun onSuccess(playlistDeleted: Boolean) {
                    // A false result leaves the list and the views as they were, and no Undo is
                    // offered.
                    if (!playlistDeleted) {
                        return
                    }

                    // remove drops the first element equal to the deleted playlist.
                    playlists.remove(playlist)
                    adapter!!.notifyDataSetChanged()

                    if (playlists.isEmpty()) {
                        tvEmpty.visibility = View.VISIBLE
                    }

                    // The snackbar shows only while the fragment still has its view when the delete
                    // finishes.
                    view?.let { Snackbar.make(it, R.string.playlist_deleted, Snackbar.LENGTH_SHORT)
                            .setAction(R.string.undo) {
                                // Undo saves the playlist object that was removed and inserts the
                                // Playlist that the save returns.
                                Single.fromCallable { DatabaseHelper.savePlaylist(playlist) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(object : DisposableSingleObserver<Playlist>() {
                                        override fun onSuccess(playlist: Playlist) {
                                            // For example, a playlist deleted from index 4 while
                                            // the list has since shrunk to 2 items goes in at
                                            // minOf(4, 2) = 2, the end of the list.
                                            this@PlaylistsFragment.playlists.add(minOf(index, playlists.size), playlist)
                                            adapter!!.notifyDataSetChanged()
                                            // After the insert the list holds at least one item,
                                            // so the empty text is hidden unconditionally.
                                            tvEmpty.visibility = View.GONE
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

    override fun onDestroyView() {
        super.onDestroyView()
        // Without its view the fragment takes no reloads; onCreateView subscribes again.
        addSongToPlaylistDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()

        // Each resume sends one screen-view hit, with the class name as the screen name.
        val tracker = MusicTubeApplication.instance.tracker
        tracker.setScreenName(TAG)
        tracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    /**
     * Reloads the playlists from the database; without a view (the tab went with its activity)
     * there is nothing to reload, nor any bus subscription to make again.
     */
    fun refreshView() {
        if (view != null) init()
    }

    private inner class TouchHelper(adapter: ItemTouchHelperAdapter) :
        SimpleItemTouchHelperCallback(adapter) {
        /**
         * Returning false turns off dragging started by a long press; the rest of the touch
         * behaviour comes from SimpleItemTouchHelperCallback and the adapter given to it.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }
    }

    companion object {

        /**
         * The simple class name, used only as the analytics screen name.
         */
        private val TAG = PlaylistsFragment::class.java.simpleName
    }
}
