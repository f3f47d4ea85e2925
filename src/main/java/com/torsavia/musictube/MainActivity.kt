/*
 * MainActivity runs four tabbed sections in a ViewPager that is driven by a bottom navigation bar,
 * shows banner and interstitial ads, and sends song playback either to NewPlayerActivity on
 * devices with picture-in-picture or to a bound PlayerService on other devices. On devices without
 * picture-in-picture, onCreate checks the overlay permission. When the permission is present, or
 * is granted later and seen in onActivityResult, initService binds the service, and mConnection
 * then fills playerService. The bottom bar and the pager keep each other in step through
 * indexToPage, while backStack records which tabs were visited. onBackPressed tries four steps in
 * turn: minimizing a maximized player, the current tab's own back handling, returning to the
 * previous tab, and finally the default behaviour.
 */
package com.torsavia.musictube

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.appsee.Appsee
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torsavia.musictube.fragment.BaseFragment
import com.torsavia.musictube.model.Song
import com.torsavia.musictube.utils.NonSwipingViewPager
import com.torsavia.musictube.utils.SharedPrefsUtils
import com.torsavia.musictube.utils.Utils

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.Stack

class MainActivity : AppCompatActivity(), ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {

    @BindView(R.id.viewPager)
    lateinit var viewPager: NonSwipingViewPager

    @BindView(R.id.bottomNavigationView)
    lateinit var bottomNavigationView: BottomNavigationView

    @BindView(R.id.adView)
    lateinit var adView: AdView

    @BindView(R.id.drawer_layout)
    lateinit var drawerLayout: RelativeLayout

    /**
     * Assigned in onCreate, and showInterstitialAd and loadInterstitialAd dereference it with !!,
     * so neither may run before onCreate.
     */
    var interstitialAd: InterstitialAd? = null
        private set

    /**
     * Stays null until onServiceConnected runs after initService, and callers read null as
     * "service not ready yet".
     */
    var playerService: PlayerService? = null
        private set
    private lateinit var backPressedFromServiceDisposable: Disposable

    private val mConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The binder is cast to PlayerService.LocalBinder and its service to PlayerService, so
            // a binder of any other type throws ClassCastException here.
            playerService = (service as PlayerService.LocalBinder<*>).getService() as PlayerService
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
        }
    }
    internal var searchClickListener: View.OnClickListener = View.OnClickListener { }

    /**
     * Holds visited page indices in order, starting from the 0 pushed in onCreate, and that base
     * entry is never popped. Visiting tabs 2 then 1 gives [0, 2, 1], and pressing back pops 1 and
     * shows 2.
     */
    private val backStack = Stack<Int>()
    /**
     * A fragment's position in this list is its pager page and the key used in indexToPage, so the
     * two must stay in the same order.
     */
    private val fragments = listOf(BaseFragment.newInstance(R.layout.content_toplist_base, R.id.toolbar_toplist, R.id.nav_host_toplist),
            BaseFragment.newInstance(R.layout.content_search_base, R.id.toolbar_search, R.id.nav_host_search),
            BaseFragment.newInstance(R.layout.content_favourites_base, R.id.toolbar_favourites, R.id.nav_host_favourites),
            BaseFragment.newInstance(R.layout.content_playlists_base, R.id.toolbar_playlists, R.id.nav_host_playlists))

    /**
     * Positions are looked up by key in onPageSelected and by place among values in the navigation
     * callbacks, which works because mapOf keeps insertion order.
     */
    private val indexToPage = mapOf(0 to R.id.menu_toplist,
            1 to R.id.menu_search,
            2 to R.id.menu_favourites,
            3 to R.id.menu_playlists)

    val playerFragment: NewPlayerFragment?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)
        Appsee.start()
        viewPager.addOnPageChangeListener(this)
        viewPager.adapter = ViewPagerAdapter()
        // A limit equal to the page count keeps every tab's fragment alive, so each tab's inner
        // navigation survives switching tabs.
        viewPager.offscreenPageLimit = fragments.size
        backStack.push(0)
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
        bottomNavigationView.setOnNavigationItemReselectedListener(this)

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        MobileAds.initialize(this, "ADMOB_APP_ID_PLACEHOLDER")
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = "ADMOB_INTERSTITIAL_UNIT_ID_PLACEHOLDER"
        interstitialAd!!.adListener = object : AdListener() {
            override fun onAdOpened() {
                super.onAdOpened()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                Log.v(TAG, "onAdFailedToLoad:$errorCode")
            }

            // Once an interstitial is closed, the next one is requested and the play click counter
            // goes back to 0.
            override fun onAdClosed() {
                super.onAdClosed()
                loadInterstitialAd()
                SharedPrefsUtils.setPlayClickCounter(this@MainActivity, 0)
            }
        }
        loadInterstitialAd()


        // Picture-in-picture devices play through NewPlayerActivity and need no service, while the
        // other devices need the draw-over permission before the service can start.
        if (!Utils.isDeviceSupportPIP(this)) {
            checkOverlayPermission()
        }
        // Back events sent from the service go through the same handling as the hardware back key,
        // and onDestroy disposes this subscription.
        backPressedFromServiceDisposable = RxBus.listen(RxEvent.EventBackPressedFromService::class.java).subscribe(Consumer { event -> onBackPressed() })

    }

    private fun initService() {
        val playerIntent = Intent(this, PlayerService::class.java)
        // BIND_AUTO_CREATE creates the service if needed and delivers its binder to mConnection,
        // and startService lets it run apart from the binding.
        bindService(playerIntent, mConnection, Context.BIND_AUTO_CREATE)
        startService(playerIntent)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request code on M and above is handled here, and the result code is ignored in
        // favour of checking canDrawOverlays again.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                initService()
            } else { //Permission is not available
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show()

                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    internal fun showInterstitialAd() {

        // If no ad has loaded yet, the call does nothing.
        if (interstitialAd!!.isLoaded) {
            interstitialAd!!.show()
        }
    }

    fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        interstitialAd!!.loadAd(adRequest)
    }

    fun playSong(song: Song, playlist: List<Song>) {
        if (Utils.isDeviceSupportPIP(this)) {
            startActivity(NewPlayerActivity.NewPlayerActivityIntent(this, song, playlist))

        } else {
            val playerService = playerService
            // When the service is not bound yet, the song is not played and the permission check
            // runs again, which may bind the service for a later tap.
            if (playerService == null)
                checkOverlayPermission()
            else {
                playerService.setPlaylist(playlist)
                playerService.playSong(song)
            }
        }

    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Takes the menu id's place among the map's values, so menu_favourites gives 2.
        val index = indexToPage.values.indexOf(item.itemId)
        // Skipping the current page keeps it from being pushed onto backStack a second time.
        if (viewPager.currentItem != index) {
            setItem(index)

        }
        return true

    }

    override fun onNavigationItemReselected(item: MenuItem) {
        val index = indexToPage.values.indexOf(item.itemId)
        // Selecting the active tab again resets that tab's inner navigation to its start.
        fragments[index].popToRoot()
    }

    override fun onBackPressed() {
        val player = playerService
        if (player != null) {
            val maximizedPlayer = player.maximize
            // A maximized player takes back presses first, and the press only minimizes it.
            if (maximizedPlayer) {
                player.maximizeMinimize()
                return
            }
        }

        val handled = fragments[viewPager.currentItem].onBackPressed()
        if (!handled) {
            // A size of 1 means only the base entry is left, so back leaves the activity instead.
            if (backStack.size > 1) {
                backStack.pop()
                // Setting currentItem fires onPageSelected, which updates the bottom bar without
                // pushing, so going back shrinks the stack.
                viewPager.currentItem = backStack.peek()
            } else {
                super.onBackPressed()
            }
        }
    }

    private fun setItem(position: Int) {
        backStack.push(position)
        viewPager.currentItem = position
    }

    private fun checkOverlayPermission() {
        // Below M the overlay permission comes with installation, so the service starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android Marshmallow and above
            if (!Settings.canDrawOverlays(this)) {
                AlertDialog.Builder(this)
                        .setTitle(R.string.overlay_permission)
                        .setMessage(R.string.overlay_permission_message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.menu_settings, DialogInterface.OnClickListener { permissionDialog, _ ->
                            run {
                                //If the draw over permission is not available open the settings screen
                                //to grant the permission.
                                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + packageName))
                                // The settings screen's result comes back through onActivityResult
                                // under this request code.
                                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION)
                            }
                        }).create().show()
            } else {
                initService()
            }
        } else {
            initService()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(i: Int) {
        // Positions outside the map fall back to R.id.home.
        val index = indexToPage[i] ?: R.id.home
        if (bottomNavigationView.selectedItemId != index) {
            bottomNavigationView.selectedItemId = index
        }
    }

    override fun onPageScrollStateChanged(i: Int) {}

    override fun onDestroy() {
        super.onDestroy()
        // Stops onBackPressed from running on this destroyed activity when the service sends later
        // events.
        if (!backPressedFromServiceDisposable.isDisposed)
            backPressedFromServiceDisposable.dispose()
        // A connected service was bound in initService; the started service keeps running.
        if (playerService != null)
            // Unbinds only after a connection was seen, which leaves the permission-denied path,
            // where nothing was bound, alone.
            unbindService(mConnection)

    }

    /**
     * Hands out the existing instances from fragments rather than creating new ones for each page.
     */
    inner class ViewPagerAdapter : FragmentPagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    companion object {
        private val TAG = MainActivity::class.java.simpleName
        /**
         * Shared between startActivityForResult in checkOverlayPermission and the check in
         * onActivityResult.
         */
        private var CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084
    }
}
