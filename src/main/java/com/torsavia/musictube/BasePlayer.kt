/*
 * Drives an embedded YouTube player over an in-memory song queue, showing the queue in a
 * reorderable list and reacting to the player's state changes. The constructor adopts the given
 * playlist, resolves the starting song against it, binds views with ButterKnife and then calls
 * initialize, which builds the custom player UI, attaches the list adapter and subscribes to
 * queued-song events. Videos are only cued once onReady has stored the player and set playerReady;
 * before that, playSong updates the list and title but starts nothing. The next, previous and
 * shuffle buttons and the ENDED state all route through playSong(index), steered by repeatMode and
 * shuffleMode. release drops the bus subscription when the player goes away.
 */
package com.torsavia.musictube

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.crashlytics.android.Crashlytics
import com.google.android.material.snackbar.Snackbar
import com.torsavia.musictube.adapter.CurrentPlaylistAdapter
import com.torsavia.musictube.adapter.CurrentPlaylistListener
import com.torsavia.musictube.model.Song
import com.torsavia.musictube.utils.DatabaseHelper
import com.torsavia.musictube.utils.PlaylistListener
import com.torsavia.musictube.utils.SongUtils
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.marshalchen.ultimaterecyclerview.itemTouchHelper.SimpleItemTouchHelperCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.utils.FadeViewHelper
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBarListener
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.Random

/**
 * mode 1 hides the row of player controls and shows the close button, and mode 0 shows the
 * in-player controls container. Because listPlaylist is assigned the caller's ArrayList rather
 * than a new one, adds, removals and clears made here also change the caller's list.
 */
class BasePlayer(private val mode: Int, private val context: Context, private val baseView: View, song: Song?, playlist: ArrayList<Song>?, private val callback: BasePlayerListener?) : YouTubePlayerListener, YouTubePlayerSeekBarListener, CurrentPlaylistListener {

    @BindView(R.id.youtubePlayerView)
    lateinit var youTubePlayerView: YouTubePlayerView
    @BindView(R.id.tvTitle)
    lateinit var tvTitle: TextView
    @BindView(R.id.rvPlaylist)
    lateinit var rvPlaylist: UltimateRecyclerView
    @BindView(R.id.rlPlayerControls)
    lateinit var rlPlayerControls: RelativeLayout
    @BindView(R.id.btPlayPause)
    lateinit var btPlayPause: ImageButton
    @BindView(R.id.btRepeat)
    lateinit var btRepeat: ImageButton
    @BindView(R.id.btShuffle)
    lateinit var btShuffle: ImageButton
    @BindView(R.id.coordinatorLayout)
    lateinit var coordinatorLayout: CoordinatorLayout

    /**
     * 0 means off and 1 means on; only the value 1 is tested when choosing the next song.
     */
    var shuffleMode: Int = 0
    /**
     * 0 is off, 1 wraps around at either end of the list in playSongNext and playSongPrev, and 2
     * replays the current index when a video ends.
     */
    var repeatMode: Int = 0
    /**
     * Shuffle draws uniformly over the whole list, so the current song can be picked again.
     */
    internal var random = Random()

    private lateinit var currentPlaylistAdapter: CurrentPlaylistAdapter
    /**
     * Set once in onReady and never cleared; together with the null check on youTubePlayer it
     * gates every cue and play call.
     */
    private var playerReady: Boolean = false
    private var youTubePlayer: YouTubePlayer? = null
    private var addToQueueDisposable: Disposable? = null

    private var listPlaylist = ArrayList<Song>()
    /**
     * Registered as a player listener in onReady, after which its state decides whether the
     * play/pause button pauses or plays.
     */
    private val youTubePlayerTracker = YouTubePlayerTracker()
    private var song: Song? = null
    private lateinit var onFullScreenButtonListener: View.OnClickListener
    private lateinit var onCloseButtonListener: View.OnClickListener

    init {
        // listPlaylist must be assigned before getSongByYoutubeId runs, since that method searches
        // it; ButterKnife.bind must come before initialize, which uses the bound views.
        if (playlist != null) {
            listPlaylist = playlist
        }
        // Resolving to the playlist's own entry with the same youtubeId lets the later indexOf
        // calls find it in the list.
        this.song = if (song != null) {
            getSongByYoutubeId(song)
        } else null

        ButterKnife.bind(this, baseView)

        initialize()
    }

    @OnClick(R.id.btRepeat)
    internal fun onClickBtRepeat() {
        // Each tap advances the cycle 0 to 1 to 2 and back to 0, swapping the icon to match.
        when (repeatMode) {
            0 -> {
                repeatMode = 1
                btRepeat.setImageResource(R.drawable.ic_repeat_black_24dp)
            }
            1 -> {
                repeatMode = 2
                btRepeat.setImageResource(R.drawable.ic_repeat_one_black_24dp)
            }
            2 -> {
                repeatMode = 0
                btRepeat.setImageResource(R.drawable.ic_repeat_off_black_24dp)
            }
        }
    }

    @OnClick(R.id.btShuffle)
    internal fun onClickBtShuffle() {
        if (shuffleMode == 0) {
            shuffleMode = 1
            btShuffle.setImageResource(R.drawable.ic_shuffle_black_24dp)
        } else {
            shuffleMode = 0
            btShuffle.setImageResource(R.drawable.ic_shuffle_off_black_24dp)
        }
    }

    @OnClick(R.id.btPlayPause)
    internal fun onClickBtPlayPause() {
        if (youTubePlayer != null) {
            // Any state other than PLAYING, such as paused, buffering or ended, leads to play.
            if (youTubePlayerTracker.state == PlayerConstants.PlayerState.PLAYING) {
                youTubePlayer!!.pause()
            } else {
                youTubePlayer!!.play()
            }
        }
    }

    @OnClick(R.id.btPrev)
    internal fun onClickBtPrev() {
        // In shuffle mode, Prev also jumps to a random song instead of the previous one.
        if (shuffleMode == 1) {
            playSongShuffle()
        } else {
            playSongPrev()
        }
    }

    @OnClick(R.id.btNext)
    internal fun onClickBtNext() {
        if (shuffleMode == 1) {
            playSongShuffle()
        } else {
            playSongNext()
        }
    }

    private fun initialize() {
        // disable automatic initialization
        youTubePlayerView.enableAutomaticInitialization = false

        // initialize with a custom UI
        youTubePlayerView.inflateCustomPlayerUi(R.layout.custom_player_ui)

        // instantiate buttons' listeners
        onFullScreenButtonListener = View.OnClickListener { youTubePlayerView.toggleFullScreen() }
        // Closing only hides the whole player view and pauses; the player and queue stay as they
        // are, and playSong makes the view visible again.
        onCloseButtonListener = View.OnClickListener {
            baseView.visibility = View.GONE
            pause()
        }

        // get the custom views from the custom player UI
        val playerUIController = youTubePlayerView.findViewById<FrameLayout>(R.id.flRoot)
        val fullscreenButton = playerUIController.findViewById<ImageView>(R.id.fullscreen_button)
        fullscreenButton.setOnClickListener(onFullScreenButtonListener)

        val youtubePlayerSeekBar = playerUIController.findViewById<YouTubePlayerSeekBar>(R.id.youtube_player_seekbar)
        // The seek bar reports user drags back through seekTo on this object.
        youtubePlayerSeekBar.youtubePlayerSeekBarListener = this

        val closeButton = playerUIController.findViewById<AppCompatImageView>(R.id.close_button)
        closeButton.setOnClickListener(onCloseButtonListener)

        val playerControlsContainer = playerUIController.findViewById<RelativeLayout>(R.id.controls_container)
        FadeViewHelper(playerControlsContainer)

        // initialize youTubePlayerView
        youTubePlayerView.initialize(this)

        rvPlaylist.layoutManager = LinearLayoutManager(context)
        rvPlaylist.setHasFixedSize(true)

        currentPlaylistAdapter = CurrentPlaylistAdapter(context, listPlaylist, this)
        // Marks and scrolls to the starting song without cueing it, because the player is not
        // ready yet; onReady plays it later. indexOf returns -1 when the song is not in the list,
        // which skips the scroll.
        if (song != null) {
            currentPlaylistAdapter.setCurrentSong(song!!)
            currentPlaylistAdapter.setCurrentSongIndex(listPlaylist.indexOf(song!!))
            currentPlaylistAdapter.notifyDataSetChanged()
            if (listPlaylist.indexOf(song!!) >= 0) {
                rvPlaylist.mRecyclerView.smoothScrollToPosition(listPlaylist.indexOf(song!!))
            }
        }

        rvPlaylist.setAdapter(currentPlaylistAdapter)
        // A long press drags a queue row and a swipe deletes it, through the adapter's onItemMove
        // and onItemDismiss.
        ItemTouchHelper(SimpleItemTouchHelperCallback(currentPlaylistAdapter)).attachToRecyclerView(rvPlaylist.mRecyclerView)

        // The subscription is kept in addToQueueDisposable until release(); each queued song is
        // appended to this player's list.
        addToQueueDisposable = RxBus.listen(RxEvent.EventAddSongToQueue::class.java).subscribe { queue -> onAddToQueue(queue.song) }

        // Any mode other than 0 or 1 leaves both control layouts as inflated.
        if (mode == 1) {
            rlPlayerControls.visibility = View.GONE
            closeButton.visibility = View.VISIBLE
        } else if (mode == 0) {
            playerControlsContainer.visibility = View.VISIBLE
        }
    }

    private fun playSongNext() {
        // With 3 songs, index 1 moves to 2, and index 2 moves to 0 only when repeatMode is 1;
        // otherwise playback stops at the end.
        if (currentPlaylistAdapter.currentSongIndex != listPlaylist.size - 1) {
            playSong(currentPlaylistAdapter.currentSongIndex + 1)
        } else if (repeatMode == 1) {
            playSong(0)
        }
    }

    private fun playSongPrev() {
        // At index 0, or on an empty list, the else branch wraps to the last song only when
        // repeatMode is 1; on an empty list that index is -1, which playSong ignores.
        if (currentPlaylistAdapter.currentSongIndex != 0 && listPlaylist.size > 0) {
            playSong(currentPlaylistAdapter.currentSongIndex - 1)
        } else if (repeatMode == 1) {
            playSong(listPlaylist.size - 1)
        }
    }

    private fun playSongShuffle() {
        if (listPlaylist.size > 0) {
            // nextInt(size) yields 0 to size - 1, always a valid index for playSong.
            playSong(random.nextInt(listPlaylist.size))
        }
    }

    fun setPlaylist(songs: List<Song>) {
        // Clearing and refilling the same list the adapter holds keeps the adapter's reference
        // valid, so notifyDataSetChanged is enough to redraw.
        listPlaylist.clear()
        listPlaylist.addAll(songs)
        currentPlaylistAdapter.notifyDataSetChanged()
    }

    /**
     * Matches on youtubeId and returns the first matching position; when nothing matches it
     * returns 0, which cannot be told apart from a match at the head of the list.
     */
    fun getSongIndexByYoutubeId(song: Song): Int {
        var songIndex = 0
        val size = listPlaylist.size
        for (i in 0 until size) {
            val tmpSong = listPlaylist[i]
            if (tmpSong.youtubeId == song.youtubeId) {
                songIndex = i
                break
            }
        }
        return songIndex
    }

    /**
     * Only youtubeId is compared, and the list's own element is returned, so the result is the
     * object indexOf will find.
     */
    fun getSongByYoutubeId(song: Song): Song {
        for (tmpSong in listPlaylist) {
            if (tmpSong.youtubeId == song.youtubeId) {
                return tmpSong
            }
        }

        // Falls back to the first playlist entry when no youtubeId matches, so an unknown song
        // plays the head of the list; with a null or empty playlist the song itself plays.
        return listPlaylist.firstOrNull() ?: song
    }

    /**
     * Resolves the song against the queue, shows the player, marks and scrolls to its row, sets
     * the title, then cues and plays it if the player is ready. cueVideo loads at 0 seconds and
     * play starts it, unless an interstitial ad is reported as showing.
     */
    fun playSong(song: Song) {
        this.song = getSongByYoutubeId(song)
        baseView.visibility = View.VISIBLE
        val isInterstitialAdShowing = showInterstitialAd()
        currentPlaylistAdapter.setCurrentSong(this.song!!)
        currentPlaylistAdapter.setCurrentSongIndex(listPlaylist.indexOf(this.song!!))
        currentPlaylistAdapter.notifyDataSetChanged()
        if (listPlaylist.indexOf(this.song!!) >= 0) {
            rvPlaylist.mRecyclerView.smoothScrollToPosition(listPlaylist.indexOf(this.song!!))
        }

        // title must be non-null here; a null title throws before anything is cued.
        setTitle(this.song!!.title!!, this.song!!.artist)

        // Before onReady the song is only remembered in this.song; onReady calls this method again
        // to start it.
        if (youTubePlayer != null && playerReady) {
            try {
                youTubePlayer!!.cueVideo(this.song!!.youtubeId!!, 0f)
                if (!isInterstitialAdShowing) {
                    youTubePlayer!!.play()
                }
            } catch (e: IllegalStateException) {
                Crashlytics.logException(e)
            }

        }
    }

    /**
     * Appends to the end of the queue without touching the current index, so the playing song
     * keeps its position.
     */
    fun addSongToPlaylist(song: Song) {
        listPlaylist.add(song)
        currentPlaylistAdapter.notifyDataSetChanged()
    }

    fun playSong(index: Int) {
        baseView.visibility = View.VISIBLE
        // With 3 songs, index 2 plays; index 3 or -1 (previous on an empty list with repeat all)
        // only makes the view visible.
        if (index >= 0 && listPlaylist.size - 1 >= index) {
            val isInterstitialAdShowing = showInterstitialAd()
            currentPlaylistAdapter.setCurrentSong(listPlaylist[index])
            // The given index is stored directly rather than found with indexOf, so when the same
            // song appears twice the chosen row stays marked.
            currentPlaylistAdapter.currentSongIndex = index
            currentPlaylistAdapter.notifyDataSetChanged()
            rvPlaylist.mRecyclerView.smoothScrollToPosition(index)

            val song = currentPlaylistAdapter.currentSong
            setTitle(song.title!!, song.artist)

            if (youTubePlayer != null && playerReady) {
                try {
                    youTubePlayer!!.cueVideo(song.youtubeId!!, 0f)
                    if (!isInterstitialAdShowing) {
                        youTubePlayer!!.play()
                    }
                } catch (e: IllegalStateException) {
                    Crashlytics.logException(e)
                }
            }
        }
    }

    fun setTitle(title: String, artist: String?) {
        if (artist != null) {
            tvTitle.text = String.format("%s - %s", artist, title)
        } else {
            tvTitle.text = title
        }
    }

    /**
     * Stores the player, registers the tracker and seek bar as its listeners, plays any pending
     * song, and only then notifies the callback.
     */
    override fun onReady(youTubePlayer: YouTubePlayer) {
        this.youTubePlayer = youTubePlayer
        playerReady = true

        // add listeners
        youTubePlayer.addListener(youTubePlayerTracker)
        val youtubePlayerSeekBar = youTubePlayerView.findViewById<YouTubePlayerSeekBar>(R.id.youtube_player_seekbar)
        youTubePlayer.addListener(youtubePlayerSeekBar)

        // song is pending either from the constructor or from a playSong(Song) call made before
        // the player was ready.
        if (song != null) {
            playSong(song!!)
        }
        callback?.onReady()
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        if (state == PlayerConstants.PlayerState.PAUSED) {
            btPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp)
        } else if (state == PlayerConstants.PlayerState.PLAYING) {
            btPlayPause.setImageResource(R.drawable.ic_pause_black_24dp)
        } else if (state == PlayerConstants.PlayerState.ENDED) {
            // Repeat-one replays the current index; otherwise the ENDED state picks a random song
            // in shuffle mode or the next one in order, which at the last song with repeat off
            // plays nothing.
            if (repeatMode == 2) {
                playSong(currentPlaylistAdapter.currentSongIndex)
            } else {
                if (shuffleMode == 1) {
                    playSongShuffle()
                } else {
                    playSongNext()
                }
            }
        }

    }

    override fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlayerConstants.PlaybackQuality) {

    }

    override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlayerConstants.PlaybackRate) {

    }

    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
        // On any player error the next song in list order is tried, even in shuffle mode; at the
        // last song it wraps only when repeatMode is 1.
        playSongNext()
    }

    override fun onApiChange(youTubePlayer: YouTubePlayer) {

    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {

    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {

    }

    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {

    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {

    }

    /**
     * Called by the adapter when a queue row is chosen.
     */
    override fun onSongSelect(index: Int) {
        playSong(index)
    }

    override fun onAddToQueue(song: Song) {
        addSongToPlaylist(song)
    }

    override fun onAddToFavourites(song: Song) {
        // The database write runs on the io scheduler and its result is handled on the main
        // thread; on success a snackbar is shown and the returned song is published on the bus,
        // while failures are only printed.
        Single.fromCallable { DatabaseHelper.addSongToFavourites(song, null) }
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : DisposableSingleObserver<Song>() {
                    override fun onSuccess(song: Song) {
                        Snackbar.make(coordinatorLayout, R.string.added_to_favourites, Snackbar.LENGTH_SHORT).show()
                        RxBus.publish(RxEvent.EventAddSongToFavourites(song))
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    override fun onAddToPlaylist(song: Song) {
        // The snackbar and bus event come only through the dialog's callback, once a playlist name
        // has been picked.
        SongUtils.showAddToPlaylistDialog(context, song, object : PlaylistListener {
            override fun onAddSongToPlaylist(playlistName: String) {
                Snackbar.make(coordinatorLayout, context.getString(R.string.added_to_playlist, playlistName), Snackbar.LENGTH_SHORT).show()
                RxBus.publish(RxEvent.EventAddSongToPlaylist(song))
            }
        })
    }

    override fun onDelete(index: Int) {
        // Removing a row before the playing one shifts the current index down: with the current
        // song at 3, deleting index 1 makes it 2. Deleting the current row leaves the index
        // unchanged, so it then marks the song that followed.
        listPlaylist.removeAt(index)
        if (index < currentPlaylistAdapter.currentSongIndex) {
            currentPlaylistAdapter.currentSongIndex = currentPlaylistAdapter.currentSongIndex - 1
        }
        currentPlaylistAdapter.notifyDataSetChanged()
        Snackbar.make(coordinatorLayout, R.string.song_deleted, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Ignored until onReady has supplied the player.
     */
    override fun seekTo(time: Float) {
        if (youTubePlayer != null) {
            youTubePlayer!!.seekTo(time)
        }
    }

    /**
     * Each of these getters looks the view up again inside the custom player UI on every access.
     */
    val youTubePlayerViewRootView: View
        get() = youTubePlayerView.findViewById(R.id.flRoot)

    val youTubePlayerControls: View
        get() {
            val playerUIController = youTubePlayerView.findViewById<FrameLayout>(R.id.flRoot)
            return playerUIController.findViewById(R.id.controls_container)
        }

    val youTubePlayerBackButton: View
        get() {
            val playerUIController = youTubePlayerView.findViewById<FrameLayout>(R.id.flRoot)
            val controlsContainer = playerUIController.findViewById<RelativeLayout>(R.id.controls_container)
            return controlsContainer.findViewById(R.id.back_button)
        }

    fun pause() {
        if (youTubePlayer != null) {
            youTubePlayer!!.pause()
        }
    }

    /** Stops taking queued songs from the bus; called when the player's screen or service goes. */
    fun release() {
        addToQueueDisposable?.dispose()
    }

    // Interstitial ads are disabled, so no ad is ever shown
    private fun showInterstitialAd(): Boolean {
        return false
    }

    /**
     * onReady is called after the player is stored and any pending song has been started.
     */
    interface BasePlayerListener {

        fun onReady()
    }

    companion object {

        private val TAG = BasePlayer::class.java.simpleName
    }
}
