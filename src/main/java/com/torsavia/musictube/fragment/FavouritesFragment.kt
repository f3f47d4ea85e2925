/*
 * Shows the user's favourite songs in a reorderable list and turns row actions into playback,
 * queue, playlist and delete operations. onCreateView binds the views, then init queries the
 * favourites off the main thread and hands them to setAdapter, which fills the shared
 * listFavourites and builds the adapter and drag helper. Each add-to-favourites bus event re-runs
 * the query and refills that same list in place. Deletes run on an IO thread and offer an Undo
 * that stores the song again. onDestroy saves the list's current order and disposes the bus and
 * load subscriptions.
 */
package com.torsavia.musictube.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.torsavia.musictube.model.Song
import com.torsavia.musictube.utils.DatabaseHelper
import com.torsavia.musictube.utils.PlaylistListener
import com.torsavia.musictube.utils.SongUtils
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.marshalchen.ultimaterecyclerview.itemTouchHelper.SimpleItemTouchHelperCallback
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class FavouritesFragment : BaseFragment(), SongAdapterListener {

    /**
     * Used both as the log tag and as the analytics screen name in onResume.
     */
    private val tag = "FavouritesFragment"

    /**
     * Assigned by ButterKnife.bind in onCreateView, so it must not be touched before then.
     */
    @BindView(R.id.rvFavourites)
    lateinit var rvFavourites: UltimateRecyclerView
    @BindView(R.id.tvEmpty)
    lateinit var tvEmpty: TextView

    /**
     * Cleared and refilled in place rather than replaced, so the adapter, the playback call and
     * the reorder on destroy all see the same list object.
     */
    var listFavourites: MutableList<Song> = ArrayList()
    /**
     * Stays null until the first load reaches setAdapter; the later `!!` uses rely on that load
     * having finished.
     */
    var adapter: SongAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.favourites_fragment, container, false)
        // Binding has to come before init, which configures rvFavourites at once.
        ButterKnife.bind(this, v)
        init()
        // The event's payload is ignored: every event triggers a full re-query, and its result
        // replaces the list's contents on the main thread.
        addToFavouriteDisposable = RxBus.listen(RxEvent.EventAddSongToFavourites::class.java)
            .subscribe { favourites ->
                sub = MusicTubeApplication.instance.musicTubeDatabase.song().maybeSelectFavourites()
                    .subscribeOn(Schedulers.single()).cache()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        listFavourites.clear()
                        listFavourites.addAll(it)
                        adapter!!.notifyDataSetChanged()
                        tvEmpty.visibility = if (listFavourites.isEmpty()) View.VISIBLE else View.GONE
                    }
            }
        return v
    }

    /**
     * Holds the most recent load subscription so onDestroy can dispose it.
     */
    var sub: Disposable? = null

    private fun init() {
        // The query runs on the single-thread scheduler, and results come back on the main thread
        // because setAdapter touches views.
        val listFavourites =
            MusicTubeApplication.instance.musicTubeDatabase.song().maybeSelectFavourites()
                .subscribeOn(Schedulers.single()).cache()
                .observeOn(AndroidSchedulers.mainThread())
        rvFavourites.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        rvFavourites.layoutManager = layoutManager
        // Nothing is displayed until this query emits.
        sub = listFavourites.subscribe { setAdapter(it) }
    }

    fun setAdapter(favourites: List<Song>) {
        listFavourites.clear()
        listFavourites.addAll(favourites)
        // Each call creates a new adapter over listFavourites, replacing any previous one on the
        // view.
        adapter = SongAdapter(context, listFavourites, R.layout.song_item_adapter, this)
        rvFavourites.adapter = adapter

        // The callback forwards swipe and move gestures to the adapter; it is attached to the
        // inner mRecyclerView that UltimateRecyclerView wraps.
        val callback = SimpleItemTouchHelperCallback(adapter)
        val mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(rvFavourites.mRecyclerView)
        // A drag starts only when the adapter reports it through this listener, for example from a
        // handle in the row.
        adapter!!.setOnDragStartListener { viewHolder ->
            mItemTouchHelper.startDrag(
                viewHolder
            )
        }
        tvEmpty.visibility = if (listFavourites.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onSongSelect(song: Song) {
        (activity as MainActivity).playSong(song, listFavourites)
    }

    override fun onAddToFavourites(song: Song) {

    }

    override fun onAddToQueue(song: Song) {
        Snackbar.make(view!!, R.string.added_to_queue, Snackbar.LENGTH_LONG).show()
        // Whoever listens on RxBus for this event updates the actual queue.
        RxBus.publish(RxEvent.EventAddSongToQueue(song))
    }

    override fun onAddToPlaylist(song: Song) {
        SongUtils.showAddToPlaylistDialog(context, song, object : PlaylistListener {
            override fun onAddSongToPlaylist(playlistName: String) {
                // The dialog answers later, when the fragment's view may already be gone, hence
                // view?.let.
                view?.let { Snackbar.make(it, getString(R.string.added_to_playlist, playlistName), Snackbar.LENGTH_SHORT).show() }
                RxBus.publish(RxEvent.EventAddSongToPlaylist(song))
            }
        })
    }

    override fun onDelete(song: Song) {
        // Taken before the delete so Undo can put the song back where it was; for example, index 3
        // with a list that has since shrunk to 2 items re-inserts at 2.
        val songIndex = listFavourites.indexOf(song)
        // observeOn and subscribeOn both apply whatever their order: the delete runs on IO, and
        // onSuccess runs on the main thread.
        Single.fromCallable { DatabaseHelper.deleteSong(song) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : DisposableSingleObserver<Boolean>() {
                    override fun onSuccess(songDeleted: Boolean) {
                        // When nothing was deleted, the list stays as it is and no Undo is offered.
                        if (!songDeleted) {
                            return
                        }
                        // The adapter removes the song and this fragment refreshes the empty label
                        // itself.
                        adapter!!.removeSong(song)
                        adapter!!.notifyDataSetChanged()
                        tvEmpty.visibility = if (listFavourites.isEmpty()) View.VISIBLE else View.GONE
                        view?.let { Snackbar.make(it, R.string.song_deleted, Snackbar.LENGTH_SHORT).setAction(R.string.undo, View.OnClickListener {
                            Single.fromCallable {
                                Log.v(tag, "add to fav id1:" + song.id)
                                // Passing the old sort value restores the song's stored position,
                                // not just its membership.
                                var songReturn = DatabaseHelper.addSongToFavourites(song, song.sort)
                                Log.v(tag, "add to fav id2:" + songReturn.id)
                                return@fromCallable songReturn
                            }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(object : DisposableSingleObserver<Song>() {
                                        override fun onSuccess(storedSong: Song) {
                                            // This re-inserts the song that was deleted, not the
                                            // copy returned by the database, at its old index, or
                                            // at the end if the list has since become shorter. The
                                            // adapter shares this list, so the row reappears where
                                            // it was.
                                            listFavourites.add(minOf(songIndex, listFavourites.size), song)
                                            adapter!!.notifyDataSetChanged()
                                        }

                                        override fun onError(e: Throwable) {
                                            e.printStackTrace()
                                        }
                                    })
                        }).show() }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Persists whatever order listFavourites has at this point; the subscription is not kept,
        // so the save can finish after the fragment is gone.
        Single.fromCallable { DatabaseHelper.reorderFavourites(listFavourites) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { b -> Log.v(tag, "reorder:" + b) },
                { e -> e.printStackTrace() })
        // This stops bus events, and a load still running, from touching the fragment once it is
        // destroyed.
        if (!addToFavouriteDisposable.isDisposed) {
            addToFavouriteDisposable.dispose()
        }
        sub?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Sends a screen view hit each time the fragment resumes, not only on first display.
        MusicTubeApplication.instance.tracker.setScreenName(tag)
        MusicTubeApplication.instance.tracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    companion object {

        private val TAG = FavouritesFragment::class.java.simpleName
    }

    /**
     * Assigned in onCreateView and disposed in onDestroy.
     */
    private lateinit var addToFavouriteDisposable: Disposable

    /**
     * String resource used as this fragment's title.
     */
    override val title: Int
        get() = R.string.menu_favourites
}
