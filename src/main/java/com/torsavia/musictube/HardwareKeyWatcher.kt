/*
 * Turns the system's close-dialogs broadcast into home and recent-apps callbacks. startWatch
 * registers the one receiver and stopWatch unregisters it, so the calls must be paired; Android
 * throws when a receiver that is not registered is unregistered. The listener is read on each
 * broadcast, so it may be set before or after starting.
 */
package com.torsavia.musictube

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Tells its listener when the home or the recent-apps key closes the system dialogs.
 */
class HardwareKeyWatcher(private val context: Context) {

    private var listener: OnHardwareKeysPressedListener? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any other reason, or none, is dropped; with no listener set nothing happens.
            when (intent.getStringExtra(EXTRA_REASON)) {
                REASON_HOME_KEY -> listener?.onHomePressed()
                REASON_RECENT_APPS -> listener?.onRecentAppsPressed()
            }
        }
    }

    fun setOnHardwareKeysPressedListener(listener: OnHardwareKeysPressedListener) {
        this.listener = listener
    }

    fun startWatch() {
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    fun stopWatch() {
        context.unregisterReceiver(receiver)
    }

    interface OnHardwareKeysPressedListener {
        fun onHomePressed()
        fun onRecentAppsPressed()
    }

    companion object {
        const val EXTRA_REASON = "reason"
        const val REASON_HOME_KEY = "homekey"
        const val REASON_RECENT_APPS = "recentapps"
    }
}
