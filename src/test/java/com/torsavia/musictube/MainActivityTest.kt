/*
 * Drives MainActivity under Robolectric through its start, the overlay-permission flow, bottom-bar
 * navigation, the back key, the interstitial's close and MenuFragment's buttons. Each test sets up
 * the device first, with withPictureInPicture or withOverlayService or neither, and then calls
 * launchMain. After every action it runs the main looper with settle or waitUntil, so that posted
 * work and server or database loads land before anything is asserted. Pages are addressed by pager
 * index, which follows the bottom menu's order.
 */
package com.torsavia.musictube

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.torsavia.musictube.model.Song
import com.torsavia.musictube.utils.DatabaseHelper
import com.torsavia.musictube.utils.SharedPrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** The start, the tabs and back, the ads and MenuFragment. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Each tab page has its own toolbar id, so its title shows which screen of that tab is on top.
     */
    private fun MainActivity.toolbarTitle(id: Int) = findViewById<Toolbar>(id).title.toString()

    /**
     * Setting selectedItemId goes through the navigation listener as a tap would, and setting the
     * id already selected counts as a reselect. settle(100) lets the pager move and the fragment
     * transactions run.
     */
    private fun MainActivity.select(menuId: Int) {
        bottomNavigationView.selectedItemId = menuId
        settle(100)
    }

    @Test
    fun startShowsFourTabsWithToplistFirst() {
        // The picture-in-picture feature is set before launch, so no overlay-permission dialog
        // stands over the start.
        withPictureInPicture()
        val activity = launchMain()
        val menu = activity.bottomNavigationView.menu
        // This order fixes the pager indices the other tests use: Toplist 0, Search 1, Favourites
        // 2, Playlists 3.
        assertEquals(listOf("Toplist", "Search", "Favourites", "Playlists"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertEquals(0, activity.viewPager.currentItem)
        assertEquals(R.id.menu_toplist, activity.bottomNavigationView.selectedItemId)
        // The genre spinner is only shown once the top list has loaded, so the test waits on it
        // rather than for a fixed time.
        waitUntil { activity.findViewById<Spinner>(R.id.spinnerGenre).visibility == View.VISIBLE }
        assertEquals("Toplist", activity.toolbarTitle(R.id.toolbar_toplist))
        assertNotNull(activity.interstitialAd)
    }

    /** Answers the overlay-permission dialog with Settings; gives the settings screen's request. */
    private fun openOverlaySettings(activity: MainActivity): Intent {
        // The positive button is the one that leads to the system settings screen, started for a
        // result.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(100)
        // Handing back this same request object makes receiveResult deliver the result with the
        // request code the activity used.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        return request.intent
    }

    @Test
    fun withoutPictureInPictureTheOverlayPermissionIsAskedAndTheServiceBoundOnceGiven() {
        // Neither device setup is applied, so the start shows the overlay-permission dialog.
        val activity = launchMain()
        val request = openOverlaySettings(activity)
        assertNull(activity.playerService)

        // The binding must be registered before the result arrives, because the activity binds
        // while it handles that result.
        val service = withOverlayService()
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        settle(100)
        assertEquals(service, activity.playerService)
        // The service is started as well as bound.
        assertEquals(PlayerService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
    }

    @Test
    fun refusingTheOverlayPermissionClosesTheApp() {
        val activity = launchMain()
        val request = openOverlaySettings(activity)
        // The refusal is set before the cancelled result arrives, so the activity sees no
        // permission when it reacts.
        ShadowSettings.setCanDrawOverlays(false)
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bottomBarSwitchesPagesAndReselectReturnsTheTabToItsFirstScreen() {
        withPictureInPicture()
        val song = Song().apply { youtubeId = "rock000uk01"; title = "Loud Tea" }
        // The playlist is created on its own thread and joined before launch, so the Playlists tab
        // shows exactly one row.
        Thread { DatabaseHelper.createPlaylist("Road", song) }.apply { start(); join() }
        val activity = launchMain()
        activity.select(R.id.menu_playlists)
        assertEquals(3, activity.viewPager.currentItem)
        val playlists = listOf(activity.window.decorView, R.id.rvPlaylists)
        waitUntil { playlists.childCount == 1 }
        // Opening the playlist pushes a second screen inside the Playlists tab, titled "Playlist".
        playlists.getChildAt(0).performClick()
        waitUntil { activity.toolbarTitle(R.id.toolbar_playlists) == "Playlist" }
        activity.select(R.id.menu_search)
        // The second select is a reselect of Search. It must leave the Playlists tab's pushed
        // screen alone, as the next two lines check.
        activity.select(R.id.menu_search)
        activity.select(R.id.menu_playlists)
        assertEquals("Playlist", activity.toolbarTitle(R.id.toolbar_playlists))
        // Reselecting the shown tab pops it back to its first screen.
        activity.select(R.id.menu_playlists)
        assertEquals("Playlists", activity.toolbarTitle(R.id.toolbar_playlists))
    }

    @Test
    fun backLeavesTheMaximizedPlayerThenTheTabsScreensThenTheTabHistoryThenTheApp() {
        val song = Song().apply { youtubeId = "rock000uk01"; title = "Loud Tea" }
        val service = withOverlayService()
        Thread { DatabaseHelper.createPlaylist("Road", song) }.apply { start(); join() }
        val activity = launchMain()
        // Visiting Favourites, then Playlists, builds the tab history Toplist, Favourites,
        // Playlists.
        activity.select(R.id.menu_favourites)
        activity.select(R.id.menu_playlists)
        waitUntil { listOf(activity.window.decorView, R.id.rvPlaylists).childCount == 1 }
        listOf(activity.window.decorView, R.id.rvPlaylists).getChildAt(0).performClick()
        waitUntil { activity.toolbarTitle(R.id.toolbar_playlists) == "Playlist" }
        // The player is maximized so that the first back has something to minimize.
        service.maximizeMinimize()

        // The first back only minimizes the player and leaves the tab's screen as it is.
        activity.onBackPressed()
        assertFalse(service.maximize)
        assertEquals("Playlist", activity.toolbarTitle(R.id.toolbar_playlists))
        activity.onBackPressed()
        assertEquals("Playlists", activity.toolbarTitle(R.id.toolbar_playlists))
        // Once the tab is at its first screen, back returns to the previous tab in the history
        // (Favourites, index 2), not straight to Toplist.
        activity.onBackPressed()
        settle(100)
        assertEquals(2, activity.viewPager.currentItem)
        assertEquals(R.id.menu_favourites, activity.bottomNavigationView.selectedItemId)
        activity.onBackPressed()
        settle(100)
        assertEquals(0, activity.viewPager.currentItem)
        assertFalse(activity.isFinishing)
        // On the first tab with no history left, back finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closingAnInterstitialResetsThePlayCounter() {
        withPictureInPicture()
        val activity = launchMain()
        // A nonzero counter makes the reset visible.
        SharedPrefsUtils.setPlayClickCounter(activity, 3)
        // The ad's listener is called directly, as the ad library would call it when the ad is
        // closed.
        activity.interstitialAd!!.adListener.onAdClosed()
        assertEquals(0, SharedPrefsUtils.getPlayClickCounter(activity))
    }

    @Test
    fun menuFragmentButtonsOpenTheirTabs() {
        withPictureInPicture()
        val activity = launchMain()
        val menu = MenuFragment()
        (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(android.R.id.content, menu).commitNow()
        val buttons = mapOf(R.id.fbMenuPlaylists to 3, R.id.fbMenuFavourites to 2, R.id.fbMenuToplist to 0)
        // The pager starts on page 0 and Toplist comes last, so every click moves the pager and
        // each assertion shows that button's own effect.
        for ((button, page) in buttons) {
            menu.view!!.findViewById<View>(button).performClick()
            settle(100)
            assertEquals(page, activity.viewPager.currentItem)
        }
    }
}
