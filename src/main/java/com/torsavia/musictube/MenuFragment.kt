/*
 * Inflates the menu layout and turns a click on one of its buttons into a selection on
 * MainActivity's bottom navigation, which then shows that tab.
 */
package com.torsavia.musictube

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife

/**
 * Three buttons that open the Toplist, Favourites and Playlists tabs of MainActivity.
 */
class MenuFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.menu_fragment, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    /**
     * Any view id other than the favourites and playlists buttons falls through to the Toplist
     * item; the cast fails if the host is not MainActivity.
     */
    fun onClickTvMenuToplist(view: View) {
        (activity as MainActivity).bottomNavigationView.selectedItemId = when (view.id) {
            R.id.fbMenuFavourites -> R.id.menu_favourites
            R.id.fbMenuPlaylists -> R.id.menu_playlists
            else -> R.id.menu_toplist
        }
    }
}
