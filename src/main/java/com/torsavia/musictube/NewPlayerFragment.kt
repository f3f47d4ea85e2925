/*
 * Builds the player screen, hands playback to BasePlayer, and adapts the controls to
 * picture-in-picture and screen state. onCreate registers a ScreenReceiver whose onScreenOff
 * callback pauses playback, and onDestroy unregisters it and releases the player. onCreateView
 * unwraps the song and playlist from the arguments set by NewPlayerActivity, and playSong and
 * setPlaylist forward later requests. Entering picture-in-picture hides both control layers, and
 * leaving it shows them again.
 */
package com.torsavia.musictube

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife

import com.torsavia.musictube.model.Song
import com.torsavia.musictube.utils.ScreenReceiver

import org.parceler.Parcels

class NewPlayerFragment : Fragment(), ScreenReceiver.ScreenReceiverListener {

    @BindView(R.id.rlPlayerControls)
    lateinit var rlPlayerControls: RelativeLayout
    private lateinit var basePlayer: BasePlayer
    private lateinit var screenReceiver: ScreenReceiver

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the root layout params of player_service are not resolved against
        // container.
        val view = inflater.inflate(R.layout.player_service, null)
        view.visibility = View.VISIBLE
        ButterKnife.bind(this, view)

        // Both !! assertions throw if the fragment is created without the bundle NewPlayerActivity
        // puts in its arguments.
        basePlayer = BasePlayer(0, context!!, view, Parcels.unwrap<Song>(arguments!!.getParcelable(NewPlayerActivity.EXTRA_SONG)), Parcels.unwrap<ArrayList<Song>>(arguments!!.getParcelable(NewPlayerActivity.EXTRA_PLAYLIST)), null)
        basePlayer.youTubePlayerBackButton.setOnClickListener {
            (activity as NewPlayerActivity).enablePictureInPicture()
            // The app-wide flag tells whether MainActivity is already showing; if it is not, it is
            // opened in a new task while the player shrinks into picture-in-picture.
            if (!MusicTubeApplication.instance.isMainActivityVisible) {
                startActivity(Intent(context, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenReceiver = ScreenReceiver(this)
        // The receiver is registered in onCreate and unregistered in onDestroy, so it stays active
        // for the fragment's whole lifetime, not only while the fragment is visible.
        activity!!.registerReceiver(screenReceiver, screenReceiver.intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(screenReceiver)
        // The player is released after the receiver is removed, so a screen-off event can no
        // longer reach it.
        basePlayer.release()
    }

    internal fun onMaximize() {
        rlPlayerControls.visibility = View.VISIBLE
        basePlayer.youTubePlayerControls.visibility = View.VISIBLE
    }

    internal fun onMinimize() {
        rlPlayerControls.visibility = View.GONE
        basePlayer.youTubePlayerControls.visibility = View.GONE
    }

    fun playSong(song: Song) {
        basePlayer.playSong(song)
    }

    fun setPlaylist(playlist: List<Song>) {
        basePlayer.setPlaylist(playlist)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Both control layers are hidden in picture-in-picture because the small window leaves no
        // room for them.
        if (isInPictureInPictureMode) {
            onMinimize()
        } else {
            onMaximize()
        }
    }

    override fun onScreenOff() {
        // The screen turning off pauses playback through BasePlayer.
        basePlayer.pause()
    }
}
