/*
 * Shows a chart of songs for a country picked from a spinner. Creating the view binds the widgets
 * and runs init, which attaches the song adapter and requests the country list; its response fills
 * the spinner, selects the saved country (or the first) and requests that country's songs. The
 * song response refills songList in place and reveals the list. Any failed or rejected response
 * hides the list and shows the retry panel. Song actions from the adapter go to MainActivity,
 * RxBus, DatabaseHelper or the playlist dialog.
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
import com.torsavia.musictube.model.Country
import com.torsavia.musictube.model.Song
import com.torsavia.musictube.rest.response.ResponseCountryAll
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

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CountriesFragment : Fragment(), SongAdapterListener {

    @BindView(R.id.rvSongsCountries) lateinit var rvSongsCountries: UltimateRecyclerView
    @BindView(R.id.spinnerCountry) lateinit var spinnerCountry: Spinner
    @BindView(R.id.llConnectionError) lateinit var llConnectionError: LinearLayout

    @BindView(R.id.progressBar) lateinit var progressBar: ProgressBar
    /**
     * The same instance is handed to SongAdapter in init and to playSong, and it is only cleared
     * and refilled, never reassigned.
     */
    private val songList = ArrayList<Song>()
    private var adapter: SongAdapter? = null

    /**
     * Stays null until the first accepted country response; while null, retry reloads countries,
     * and item clicks and showList do nothing.
     */
    private var countryList: List<Country>? = null

    companion object {
        val TAG: String = CountriesFragment::class.java.simpleName
    }

    @OnClick(R.id.btRetry)
    fun btRetryOnClick() {
        llConnectionError.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        // Retry repeats whichever request has not yet succeeded: the country list first, otherwise
        // the songs for the spinner's current country.
        if (countryList == null) {
            getCountriesFromServer()
        } else {
            val country = spinnerCountry.selectedItem as Country
            getSongsFromServer(country.id)
        }
    }

    /**
     * The position indexes countryList directly, which lines up with the spinner because the
     * spinner adapter is built from that same list.
     */
    internal fun spinnerCountryItemClick(position: Int) {
        if (countryList != null) {
            val tracker = MusicTubeApplication.instance.tracker
            tracker.send(HitBuilders.EventBuilder().setCategory("Toplist")
                .setAction("Country").setLabel(countryList!![position].name).build())
            // Saving the id means the next country response preselects this country.
            SharedPrefsUtils.setSelectedCountry(context, countryList!![position].id)
            getSongsFromServer(countryList!![position].id)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.countries_fragment, null)
        ButterKnife.bind(this, view)
        init()
        return view
    }

    private fun init() {
        rvSongsCountries.layoutManager = LinearLayoutManager(context)
        rvSongsCountries.setHasFixedSize(true)
        adapter = SongAdapter(context, songList, R.layout.song_item_adapter, this)
        rvSongsCountries.adapter = adapter

        // The song adapter is attached before any request is made, so the later song callback can
        // notify it.
        getCountriesFromServer()
    }

    private fun initCountriesSpinner() {
        // Called only from the country response after countryList is assigned, so the non-null
        // assertion holds there.
        val adapter = ArrayAdapter(context!!, R.layout.spinner_item, countryList!!)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinnerCountry.adapter = adapter
    }

    private fun getCountriesFromServer() {
        MusicTubeApplication.restClient.musicTubeService
            .countryAll.enqueue(object : Callback<ResponseCountryAll> {
                override fun onResponse(call: Call<ResponseCountryAll>, response: Response<ResponseCountryAll>) {
                    // isAdded keeps a late response from touching context or views after the
                    // fragment has been detached; the body check runs before it.
                    if (response.isSuccessful && response.body()!!.countries != null && isAdded) {
                        countryList = response.body()!!.countries
                        initCountriesSpinner()

                        // If the saved id matches a country, for example id 5 at index 3, index 3
                        // is selected and country 5 is loaded; if getCountryById returns null,
                        // index 0 and the first country are used.
                        val country = response.body()!!.getCountryById(SharedPrefsUtils.getSelectedCountry(context))
                        if (country != null) {
                            spinnerCountry.setSelection(countryList!!.indexOf(country))
                            getSongsFromServer(country.id)
                        } else {
                            spinnerCountry.setSelection(0)
                            getSongsFromServer(countryList!![0].id)
                        }
                    } else
                        onFailure(call, Exception("Bad response from server"))
                }

                override fun onFailure(call: Call<ResponseCountryAll>, t: Throwable) {
                    t.printStackTrace()
                    rvSongsCountries.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    llConnectionError.visibility = View.VISIBLE
                }
            })
    }

    private fun getSongsFromServer(countryId: Int) {
        // The list stays hidden until showList runs, so the old country's songs are not visible
        // while loading.
        rvSongsCountries.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        MusicTubeApplication.restClient.musicTubeService
            .getSongSearchByCountry(countryId).enqueue(object : Callback<ResponseSongSearch> {
                override fun onResponse(call: Call<ResponseSongSearch>, response: Response<ResponseSongSearch>) {
                    if (response.isSuccessful && response.body()!!.songs != null && isAdded) {
                        songList.clear()
                        songList.addAll(response.body()!!.songs)
                        adapter!!.notifyDataSetChanged()
                        // A new country's chart starts at its first song instead of keeping the
                        // previous scroll offset.
                        rvSongsCountries.mRecyclerView.scrollToPosition(0)
                        showList()
                    } else
                        onFailure(call, Exception("Bad response from server"))
                }

                // Unlike the country request, this failure does not print the throwable.
                override fun onFailure(call: Call<ResponseSongSearch>, t: Throwable) {
                    rvSongsCountries.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    llConnectionError.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Deleting has no effect in this list.
     */
    override fun onDelete(song: Song) {

    }

    /**
     * The whole current list is passed along with the chosen song.
     */
    override fun onSongSelect(song: Song) {
        (activity as MainActivity).playSong(song, songList)
    }

    override fun onAddToQueue(song: Song) {
        // The snackbar is shown before the event is published; view!! needs the fragment to have
        // its view.
        Snackbar.make(view!!, R.string.added_to_queue, Snackbar.LENGTH_SHORT).show()
        RxBus.publish(RxEvent.EventAddSongToQueue(song))
    }

    override fun onAddToFavourites(song: Song) {
        // subscribeOn runs the database write on the io scheduler, while observeOn delivers
        // onSuccess and onError on the main thread.
        Single.fromCallable { DatabaseHelper.addSongToFavourites(song, null) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(object : DisposableSingleObserver<Song>() {
                override fun onSuccess(song: Song) {
                    // The snackbar is shown only after the database write succeeds, and only while
                    // the fragment still has its view. On error, only the stack trace is printed.
                    view?.let { Snackbar.make(it, R.string.added_to_favourites, Snackbar.LENGTH_SHORT).show() }
                    RxBus.publish(RxEvent.EventAddSongToFavourites(song))
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    override fun onAddToPlaylist(song: Song) {
        // The snackbar and event come only once the dialog reports a playlist name; view?.let
        // skips the snackbar if the view is gone.
        SongUtils.showAddToPlaylistDialog(context, song, object : PlaylistListener {
            override fun onAddSongToPlaylist(playlistName: String) {
                view?.let { Snackbar.make(it, getString(R.string.added_to_playlist, playlistName), Snackbar.LENGTH_SHORT).show() }
                RxBus.publish(RxEvent.EventAddSongToPlaylist(song))
            }
        })
    }

    private fun showList() {
        // The spinner is first made visible here, so it appears only after both countries and
        // songs have loaded.
        if (countryList != null) {
            spinnerCountry.visibility = View.VISIBLE
            rvSongsCountries.visibility = View.VISIBLE
            llConnectionError.visibility = View.GONE
            progressBar.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
