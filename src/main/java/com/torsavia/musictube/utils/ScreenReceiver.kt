package com.torsavia.musictube.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Tells its listener when the screen goes off; register it with its intentFilter.
 */
class ScreenReceiver(private val listener: ScreenReceiverListener) : BroadcastReceiver() {

    /**
     * Register with this filter; the receiver acts on nothing else.
     */
    val intentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)

    override fun onReceive(context: Context, intent: Intent) {
        // Checked again in case the receiver is registered with a wider filter.
        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            listener.onScreenOff()
        }
    }

    interface ScreenReceiverListener {
        fun onScreenOff()
    }
}
