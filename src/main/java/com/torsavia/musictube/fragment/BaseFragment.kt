package com.torsavia.musictube.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.torsavia.musictube.R

/**
 * A tab of MainActivity: a toolbar over a navigation host whose screens it shows, led by the
 * label of the screen on top. Screens of a tab may extend it and inflate their own view.
 */
open class BaseFragment : Fragment() {

    open val title: Int
        get() = R.string.app_name

    /**
     * Null when the arguments carry no nav host id (0 is looked up then) or no NavHostFragment has
     * that id.
     */
    private val navController: NavController?
        get() = (childFragmentManager.findFragmentById(arguments?.getInt(KEY_NAV_HOST) ?: 0) as NavHostFragment?)?.navController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only an instance from newInstance has these arguments, so a screen that inflates its own
        // view must override onCreateView or this throws.
        val view = inflater.inflate(arguments!!.getInt(KEY_LAYOUT), container, false)
        val toolbar = view.findViewById<Toolbar>(arguments!!.getInt(KEY_TOOLBAR))
        // Each screen change puts that destination's label in the toolbar; with no controller the
        // toolbar keeps its title.
        navController?.addOnDestinationChangedListener { _, destination, _ -> toolbar.title = destination.label }
        return view
    }

    /** Returns the tab to its first screen. */
    fun popToRoot() {
        val controller = navController ?: return
        // With no current destination the graph may be unset, and reading graph would throw
        // IllegalStateException.
        if (controller.currentDestination != null) {
            // Not inclusive, so the start destination stays on the stack.
            controller.popBackStack(controller.graph.startDestination, false)
        }
    }

    /** Goes back one screen inside the tab; false when the tab is on its first screen. */
    fun onBackPressed(): Boolean {
        val controller = navController ?: return false
        val destination = controller.currentDestination ?: return false
        // On the first screen, return false without popping so the activity handles back.
        return destination.id != controller.graph.startDestination && controller.popBackStack()
    }

    companion object {
        private const val KEY_LAYOUT = "KEY_LAYOUT"
        private const val KEY_TOOLBAR = "KEY_TOOLBAR"
        private const val KEY_NAV_HOST = "KEY_NAV_HOST"

        fun newInstance(layout: Int, toolbarId: Int, navHostId: Int): BaseFragment {
            val fragment = BaseFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_LAYOUT, layout)
                putInt(KEY_TOOLBAR, toolbarId)
                putInt(KEY_NAV_HOST, navHostId)
            }
            return fragment
        }
    }
}
