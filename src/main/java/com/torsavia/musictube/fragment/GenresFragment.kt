/*
 * Shows a genre picker and a list of songs for the picked genre, both loaded from the server
 * through Retrofit callbacks. Creating the view sets up the recycler and its adapter, then fetches
 * the genres. When they arrive the spinner is filled, the genre saved in shared preferences (or
 * else the first one) is selected, and its songs are loaded into the shared songList that the
 * adapter displays. A bad or failed response shows a connection-error panel whose retry button
 * repeats the request, and song actions from the adapter go to the activity, RxBus or the
 * database.
 */
package com.torsavia.musictube.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.snackbar.Snackbar
import com.torsavia.musictube.MainActivity
import com.torsavia.musictube.MusicTubeApplication
import com.torsavia.musictube.R
import com.torsavia.musictube.RxBus
import com.torsavia.musictube.RxEvent
import com.torsavia.musictube.adapter.SongAdapter
import com.torsavia.musictube.adapter.SongAdapterListener
import com.torsavia.musictube.model.Genre
import com.torsavia.musictube.model.Song
import com.torsavia.musictube.rest.response.ResponseGenreAll
import com.torsavia.musictube.rest.response.ResponseSongSearch
import com.torsavia.musictube.utils.DatabaseHelper
import com.torsavia.musictube.utils.PlaylistListener
import com.torsavia.musictube.utils.SharedPrefsUtils
import com.torsavia.musictube.utils.SongUtils
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GenresFragment : Fragment(), SongAdapterListener {
    @BindView(R.id.rvSongsGenres) lateinit var rvSongsGenres: UltimateRecyclerView

    @BindView(R.id.llConnectionError) lateinit var llConnectionError: LinearLayout

    @BindView(R.id.progressBar) lateinit var progressBar: ProgressBar

    @BindView(R.id.spinnerGenre) lateinit var spinnerGenre: Spinner

    /**
     * Created in init, so it stays null until onCreateView has run.
     */
    private var adapter: SongAdapter? = null
    /**
     * The same instance is handed to SongAdapter and to playSong, so its contents are replaced in
     * place rather than the list being reassigned.
     */
    private val songList = ArrayList<Song>()
    /**
     * Stays null until the first good genre response, and btRetryOnClick uses that null to decide
     * which request to repeat.
     */
    private var genreList: List<Genre>? = null


    companion object {
        val TAG = GenresFragment::class.java.simpleName
    }

    @OnClick(R.id.btRetry)
    fun btRetryOnClick() {
        llConnectionError.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        // With no genres yet, the whole chain restarts; otherwise only the songs for the genre
        // currently shown in the spinner are fetched again.
        if (genreList == null) {
            getGenresFromServer()
        } else {
            getSongsFromServer((spinnerGenre.selectedItem as Genre).id)
        }
    }

    /**
     * The position indexes genreList, which is also the list backing the spinner adapter, so both
     * refer to the same genre. Saving the id makes the next genre load reselect it.
     */
    internal fun spinnerGenreItemClick(position: Int) {
        MusicTubeApplication.instance.tracker.send(HitBuilders.EventBuilder().setCategory("Toplist").setAction("Genre").setLabel(genreList!![position].name).build())
        SharedPrefsUtils.setSelectedGenre(context, genreList!![position].id)
        getSongsFromServer(genreList!![position].id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.genres_fragment, null)
        ButterKnife.bind(this, view)

        // Runs after ButterKnife.bind because init uses the bound views.
        init()

        return view
    }

    private fun init() {
        val manager = LinearLayoutManager(context)

        rvSongsGenres.layoutManager = manager
        rvSongsGenres.setHasFixedSize(false)

        adapter = SongAdapter(context, songList, R.layout.song_item_adapter, this)
        rvSongsGenres.adapter = adapter

        getGenresFromServer()
    }

    private fun initGenresSpinner() {
        val adapter = ArrayAdapter(context!!, R.layout.spinner_item, genreList!!)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinnerGenre.adapter = adapter
    }

    private fun getGenresFromServer() {
        MusicTubeApplication.restClient.musicTubeService.genreAll.enqueue(object : Callback<ResponseGenreAll?> {
            override fun onResponse(call: Call<ResponseGenreAll?>,
                                    response: Response<ResponseGenreAll?>) {
                // isAdded guards against a reply that comes back after the fragment was detached;
                // such a reply takes the failure path instead.
                if (response.isSuccessful && response.body()!!.genres != null && isAdded) {
                    genreList = response.body()!!.genres

                    initGenresSpinner()

                    // The saved id is looked up among the received genres. For example, if the
                    // saved id 7 belongs to the third genre, the spinner is set to index 2 and
                    // songs for 7 are requested; an unknown id falls back to index 0.
                    val genre = response.body()!!.getGenreById(SharedPrefsUtils.getSelectedGenre(context))
                    if (genre != null) {
                        spinnerGenre.setSelection(genreList!!.indexOf(genre))

                        getSongsFromServer(genre.id)
                    } else {
                        spinnerGenre.setSelection(0)
                        getSongsFromServer(genreList!![0].id)
                    }
                } else {
                    onFailure(call, Exception("Bad response from server"))
                }
            }

            override fun onFailure(call: Call<ResponseGenreAll?>, t: Throwable) {
                t.printStackTrace()
                rvSongsGenres.visibility = View.GONE
                progressBar.visibility = View.GONE
                llConnectionError.visibility = View.VISIBLE
            }
        })
    }

    private fun getSongsFromServer(genreId: Int) {
        // The list stays hidden and the progress bar shows until the reply arrives; the spinner is
        // left as it is.
        rvSongsGenres.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        MusicTubeApplication.restClient.musicTubeService.getSongSearchByGenre(genreId).enqueue(object : Callback<ResponseSongSearch?> {
            override fun onResponse(call: Call<ResponseSongSearch?>,
                                    response: Response<ResponseSongSearch?>) {
                if (response.isSuccessful && response.body()!!.songs != null && isAdded) {
                    // Clearing and refilling the existing list, then notifying, keeps the adapter
                    // pointing at the same data.
                    songList.clear()
                    songList.addAll(response.body()!!.songs)
                    adapter!!.notifyDataSetChanged()

                    // A newly chosen genre starts at its first song instead of keeping the
                    // previous scroll offset.
                    rvSongsGenres.mRecyclerView.scrollToPosition(0)

                    showList()
                } else {
                    onFailure(call, Exception("Bad response from server"))
                }
            }

            // Unlike the genre request, this failure path shows the error panel without printing
            // the throwable.
            override fun onFailure(call: Call<ResponseSongSearch?>, t: Throwable) {
                rvSongsGenres.visibility = View.GONE
                progressBar.visibility = View.GONE
                llConnectionError.visibility = View.VISIBLE
            }
        })
    }

    /**
     * The full current list is passed along with the song, so playback receives the genre's songs
     * alongside the chosen one.
     */
    override fun onSongSelect(song: Song) {
        (activity as MainActivity).playSong(song, songList)
    }

    override fun onAddToQueue(song: Song) {
        Snackbar.make(view!!, R.string.added_to_queue, Snackbar.LENGTH_SHORT).show()
        RxBus.publish(RxEvent.EventAddSongToQueue(song))
    }

    override fun onDelete(song: Song) {}

    override fun onAddToFavourites(song: Song) {
        // The database write runs on the io scheduler and the result is handled on the main
        // thread. view?.let skips the snackbar if the view was destroyed in the meantime.
        Single.fromCallable { DatabaseHelper.addSongToFavourites(song, null) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : DisposableSingleObserver<Song>() {
                    override fun onSuccess(song: Song) {
                        view?.let { Snackbar.make(it, R.string.added_to_favourites, Snackbar.LENGTH_SHORT).show() }
                        RxBus.publish(RxEvent.EventAddSongToFavourites(song))
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    override fun onAddToPlaylist(song: Song) {
        // The event is published only when the dialog reports a chosen playlist.
        SongUtils.showAddToPlaylistDialog(context, song, object : PlaylistListener {
            override fun onAddSongToPlaylist(playlistName: String?) {
                view?.let { Snackbar.make(it, getString(R.string.added_to_playlist, playlistName), Snackbar.LENGTH_SHORT).show() }
                RxBus.publish(RxEvent.EventAddSongToPlaylist(song))
            }
        })
    }

    /**
     * The spinner first becomes visible here, after the first successful song load, and the error
     * panel and progress bar are hidden together.
     */
    private fun showList() {
        if (songList != null && genreList != null) {
            spinnerGenre.visibility = View.VISIBLE
            rvSongsGenres.visibility = View.VISIBLE
            llConnectionError.visibility = View.GONE
            progressBar.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
