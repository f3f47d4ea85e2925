/*
 * Builds a two-page pager, genres first and countries second, and ties a tab strip to it that
 * takes its titles from the adapter.
 */
package com.torsavia.musictube.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.torsavia.musictube.R

/**
 * The Toplist tab's first screen: the genres and the countries top lists as two pages.
 */
class ToplistFragment : Fragment() {

    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager
    @BindView(R.id.tabLayout)
    lateinit var tabLayout: TabLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.toplist_fragment, container, false)
        ButterKnife.bind(this, view)
        // The pages live in the child fragment manager, inside this fragment; with
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page is resumed.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = if (position == 0) GenresFragment() else CountriesFragment()
            override fun getCount() = 2
            override fun getPageTitle(position: Int): CharSequence = getString(if (position == 0) R.string.genres else R.string.countries)
        }
        // Must follow setting the adapter, since setupWithViewPager builds the tabs from its count
        // and page titles.
        tabLayout.setupWithViewPager(viewPager)
        return view
    }
}
