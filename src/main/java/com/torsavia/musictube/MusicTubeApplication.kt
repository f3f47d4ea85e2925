/*
 * Sets up process-wide services once at app start and tracks whether MainActivity is on screen.
 * onCreate publishes the instance and REST client through the companion object, builds the Room
 * database, configures analytics and crash reporting, and finally registers the application as its
 * own activity lifecycle observer. Other code reads isMainActivityVisible, which turns true when
 * MainActivity resumes and false only when it stops.
 */
package com.torsavia.musictube

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.multidex.MultiDexApplication
import androidx.room.Room

import com.crashlytics.android.Crashlytics
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.torsavia.musictube.rest.RestClient
import com.torsavia.musictube.utils.MusicTubeDatabase

import io.fabric.sdk.android.Fabric

class MusicTubeApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Assigned at the start of onCreate; because it is lateinit, reading it earlier throws.
         */
        lateinit var instance: MusicTubeApplication
        lateinit var restClient: RestClient
        private set
        lateinit var analytics: GoogleAnalytics
            private set
    }

    lateinit var musicTubeDatabase: MusicTubeDatabase
    private set
    var isMainActivityVisible: Boolean = false
    private set
    lateinit var tracker: Tracker
    private set
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Room's builder only configures the database here; the file named "MusicTube" is opened
        // on first access.
        musicTubeDatabase = Room.databaseBuilder(
                applicationContext, MusicTubeDatabase::class.java, "MusicTube"
        ).build()

        restClient = RestClient()

        // Sets up Google Analytics
        analytics = GoogleAnalytics.getInstance(this)
        tracker = analytics.newTracker("UA-XXXXXXXX-X")
        tracker.enableExceptionReporting(true)
        tracker.enableAdvertisingIdCollection(true)
        // With automatic activity tracking off, screens are reported only where code sends hits
        // through tracker itself.
        tracker.enableAutoActivityTracking(false)

        Fabric.with(this, Crashlytics())

        // Sets up Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Without this registration the resume and stop callbacks below never fire and
        // isMainActivityVisible stays false.
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        if (activity is MainActivity) {
            isMainActivityVisible = true
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    /**
     * The flag is cleared on stop, not pause, so it stays true while MainActivity is paused but
     * still visible, for example behind a picture-in-picture window.
     */
    override fun onActivityStopped(activity: Activity) {
        if (activity is MainActivity) {
            isMainActivityVisible = false
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

}
