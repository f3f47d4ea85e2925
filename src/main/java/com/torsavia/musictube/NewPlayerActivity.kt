/*
 * Hosts the player fragment and moves the player into picture-in-picture when the user presses
 * back or leaves the app. The launching Intent, built by NewPlayerActivityIntent, carries a song
 * and a playlist wrapped by Parceler. onCreate copies them into the fragment's arguments.
 * onNewIntent hands a later song and playlist straight to the fragment that already exists.
 */
package com.torsavia.musictube

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Rational

import androidx.appcompat.app.AppCompatActivity

import com.torsavia.musictube.model.Song

import org.parceler.Parcels

class NewPlayerActivity : AppCompatActivity() {

    private lateinit var playerFragment: NewPlayerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_player)
        // Re-created after a configuration change, the activity keeps the fragment the system
        // restored instead of adding a second player.
        val restored = supportFragmentManager.findFragmentById(R.id.flContainer) as NewPlayerFragment?
        if (restored != null) {
            playerFragment = restored
            // Returning here skips the intent extras, since the restored fragment still holds its
            // own arguments bundle.
            return
        }
        val song = Parcels.unwrap<Song>(intent.getParcelableExtra(EXTRA_SONG))
        val playlist = Parcels.unwrap<List<Song>>(intent.getParcelableExtra(EXTRA_PLAYLIST))
        playerFragment = NewPlayerFragment()
        val bundle = Bundle()
        // NewPlayerFragment unwraps these same keys and Parceler wrappers in onCreateView.
        bundle.putParcelable(NewPlayerActivity.EXTRA_SONG, Parcels.wrap(song))
        bundle.putParcelable(NewPlayerActivity.EXTRA_PLAYLIST, Parcels.wrap(playlist))
        playerFragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.flContainer, playerFragment).commit()
    }

    override fun onNewIntent(intent: Intent) {
        val song = Parcels.unwrap<Song>(intent.getParcelableExtra(EXTRA_SONG))
        val playlist = Parcels.unwrap<List<Song>>(intent.getParcelableExtra(EXTRA_PLAYLIST))
        // The running fragment is reused; playerFragment is assigned on both branches of onCreate.
        // The playlist is replaced before playSong is called.
        playerFragment.setPlaylist(playlist)
        playerFragment.playSong(song)
        super.onNewIntent(intent)
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes the activity; the player shrinks into
        // picture-in-picture instead.
        enablePictureInPicture()
    }

    internal fun enablePictureInPicture() {
        // A 16:9 ratio sizes the floating window for widescreen video.
        val aspectRatio = Rational(16, 9)
        val builder = PictureInPictureParams.Builder()
        builder.setAspectRatio(aspectRatio)
        enterPictureInPictureMode(builder.build())
    }

    /**
     * This runs when the user leaves by Home or recents, so playback moves into a small window
     * instead of being hidden.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enablePictureInPicture()
        }
    }

    /**
     * Both constructors target this activity; the three-argument one also packs the song and
     * playlist under the keys that onCreate and onNewIntent read.
     */
    class NewPlayerActivityIntent : Intent {

        constructor(packageContext: Context) : super(packageContext, NewPlayerActivity::class.java)

        constructor(packageContext: Context, song: Song, playlist: List<Song>) : this(packageContext) {
            putExtra(EXTRA_PLAYLIST, Parcels.wrap(playlist))
            putExtra(EXTRA_SONG, Parcels.wrap(song))
        }
    }

    companion object {
        val EXTRA_SONG = "EXTRA_SONG"
        val EXTRA_PLAYLIST = "EXTRA_PLAYLIST"
    }
}
