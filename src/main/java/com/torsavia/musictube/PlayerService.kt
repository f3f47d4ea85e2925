/*
 * Floats a player over other apps as an overlay window, which the user can drag, tap to switch
 * between a small window and full screen, and drive with hardware keys. onCreate builds the view,
 * wraps it in BasePlayer, adds it to the WindowManager and wires the touch, back-button and key
 * listeners. maximizeMinimize switches size and control visibility, and taps, the home and recents
 * keys and back all call it. Bound clients reach the service through LocalBinder to pass songs and
 * playlists, and onDestroy undoes what onCreate set up.
 */
package com.torsavia.musictube

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.torsavia.musictube.model.Song
import com.torsavia.musictube.utils.ScreenReceiver
import com.torsavia.musictube.utils.Utils
import java.lang.ref.WeakReference
import java.util.Calendar

class PlayerService : Service(), ScreenReceiver.ScreenReceiverListener, BasePlayer.BasePlayerListener, CustomRelativeLayout.CustomRelativeLayoutListener {

    /**
     * Overlay root view, created in onCreate and added to windowManager, so every other method
     * needs onCreate to have run first.
     */
    private lateinit var baseView: CustomRelativeLayout
    private lateinit var mHardwareKeyWatcher: HardwareKeyWatcher
    private lateinit var screenReceiver: ScreenReceiver
    private var basePlayer: BasePlayer? = null
    private var windowManager: WindowManager? = null
    private val mBinder = LocalBinder(this)
    private var mainWindowParams: WindowManager.LayoutParams? = null
    /**
     * Width of the small window in pixels: 200dp converted for this device's density in onCreate.
     */
    private var minPlayerWidth: Int=0
    /**
     * True while the overlay fills the screen; the home, recents and back handlers read it to
     * decide whether to shrink the window.
     */
    internal var maximize: Boolean = false

    /**
     * Every bind gets the same LocalBinder, which holds only a weak reference to this service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()

        minPlayerWidth = Utils.dpToPx(this, 200)

        baseView = LayoutInflater.from(this).inflate(R.layout.player_service, null) as CustomRelativeLayout
        baseView.callback = this
        baseView.isFocusableInTouchMode = true


        // Returning true marks every key event on the overlay as handled.
        baseView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                return true
            }
        })

        basePlayer = BasePlayer(1, this, baseView, null, null, this)

        // The overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY from Android
        // O on, TYPE_SYSTEM_ALERT before it.
        val layoutParamsType:Int

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }

        // FLAG_NOT_FOCUSABLE keeps the overlay from taking input focus, so key input goes to the
        // window behind it.
        mainWindowParams = WindowManager.LayoutParams(
                minPlayerWidth, // width
                ViewGroup.LayoutParams.WRAP_CONTENT, // height
                layoutParamsType, // type
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // flags
                PixelFormat.TRANSLUCENT // format
        )

        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the window
        // starts at the left edge 100 px down; dragging changes these two values.
        mainWindowParams!!.gravity = Gravity.TOP or Gravity.LEFT
        mainWindowParams!!.x = 0
        mainWindowParams!!.y = 100


        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // The overlay becomes visible here, and onDestroy removes it.
        windowManager!!.addView(baseView, mainWindowParams)

        val youTubePlayerViewRootView = basePlayer!!.youTubePlayerViewRootView
        // DOWN records the start position and time, MOVE shifts the window, and UP toggles the
        // size if the press was short.
        youTubePlayerViewRootView.setOnTouchListener(object : View.OnTouchListener {
            private var initialX: Int = 0
            private var initialY: Int = 0

            private var initialTouchX: Float = 0f
            private var initialTouchY: Float = 0f

            private var startClickTime: Long = 0
            // Presses shorter than this many milliseconds count as taps.
            private val MAX_CLICK_DURATION = 200

            override fun onTouch(v: View, event: MotionEvent): Boolean {

                Log.v(TAG, "action: " + event.action)

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {

                        Log.v(TAG, "action down")

                        startClickTime = Calendar.getInstance().timeInMillis
                        initialX = mainWindowParams!!.x
                        initialY = mainWindowParams!!.y
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        // For example, DOWN at 1000 ms and UP at 1150 ms gives 150 < 200, so the
                        // window toggles; only the duration is checked, not the distance moved.
                        val clickDuration = Calendar.getInstance().timeInMillis - startClickTime
                        if (clickDuration < MAX_CLICK_DURATION)
                            maximizeMinimize()
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {

                        Log.v(TAG, "action move")

                        // The new position is the start position plus the finger's travel. For a
                        // window at (0,100), a touch moving from (50,300) to (80,360) puts it at
                        // (30,160). Raw screen coordinates are used because the view under the
                        // finger moves too.
                        mainWindowParams!!.x = initialX + (event.rawX - initialTouchX).toInt()
                        mainWindowParams!!.y = initialY + (event.rawY - initialTouchY).toInt()
                        windowManager!!.updateViewLayout(baseView, mainWindowParams)
                        return true
                    }
                }
                return false
            }
        })

        // Toggles the size, then opens MainActivity if it is not visible; the NEW_TASK flag is
        // needed to start an activity from a service.
        basePlayer!!.youTubePlayerBackButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                maximizeMinimize()
                if(!MusicTubeApplication.instance.isMainActivityVisible) {
                    startActivity(Intent(this@PlayerService, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        })

        screenReceiver = ScreenReceiver(this)
        // The receiver is built with this service as its listener, and onScreenOff below pauses
        // playback; onDestroy unregisters it.
        registerReceiver(screenReceiver, screenReceiver.intentFilter)

        mHardwareKeyWatcher = HardwareKeyWatcher(this)
        mHardwareKeyWatcher.setOnHardwareKeysPressedListener(object : HardwareKeyWatcher.OnHardwareKeysPressedListener {
            // Home and recents only shrink a full-screen overlay; a small window stays as it is.
            override fun onHomePressed() {

                Log.v(TAG, "home pressed")

                println("stop your service here")

                //minimize on home button pressed
                if(maximize) maximizeMinimize()
            }

            override fun onRecentAppsPressed() {
                Log.v(TAG, "recent apps pressed")
                println("stop your service here")

                //minimize on recent apps button
                if(maximize) maximizeMinimize()
            }
        })
        mHardwareKeyWatcher.startWatch()

    }


    /**
     * When maximized, the window goes to minPlayerWidth with wrapped height and the controls
     * hidden; otherwise it fills the screen with the controls shown. The window only changes once
     * updateViewLayout runs at the end.
     */
    internal fun maximizeMinimize() {
        if (maximize){
            mainWindowParams!!.width = minPlayerWidth
            mainWindowParams!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            basePlayer!!.rlPlayerControls.visibility = View.GONE
            basePlayer!!.youTubePlayerControls.visibility = View.GONE
            maximize = false
        } else{
            mainWindowParams!!.width = WindowManager.LayoutParams.MATCH_PARENT
            mainWindowParams!!.height = WindowManager.LayoutParams.MATCH_PARENT
            basePlayer!!.rlPlayerControls.visibility = View.VISIBLE
            basePlayer!!.youTubePlayerControls.visibility = View.VISIBLE
            maximize = true
        }
        windowManager!!.updateViewLayout(baseView, mainWindowParams)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it has been killed.
        return Service.START_STICKY
    }

    /**
     * Removes the overlay, unregisters the screen receiver, stops the key watcher and releases the
     * player, undoing what onCreate set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (baseView != null) {
            windowManager!!.removeView(baseView)
        }
        unregisterReceiver(screenReceiver)
        mHardwareKeyWatcher.stopWatch()
        basePlayer!!.release()
    }

    override fun onScreenOff() {
        basePlayer!!.pause()
    }

    /**
     * Forwarded to BasePlayer; clients reach this method through LocalBinder.getService().
     */
    fun setPlaylist(playlist: List<Song>) {
        basePlayer!!.setPlaylist(playlist)
    }

    override fun onReady() {}

    fun playSong(song: Song) {
        basePlayer!!.playSong(song)
    }

    /**
     * Back first shrinks a full-screen overlay; from the small window it publishes
     * EventBackPressedFromService on RxBus.
     */
    override fun onBackPressed() {
        if(maximize){
            maximizeMinimize()
        }else{
            RxBus.publish(RxEvent.EventBackPressedFromService(true))
        }
    }

    /**
     * Access class which will provide access to the service
     */
    inner class LocalBinder<S>(service: S) : Binder() {
        private val TAG = "LocalBinder"
        /**
         * Because the reference is weak, a client holding the binder does not keep the service
         * alive, and getService returns null once the service is collected.
         */
        private val mService = WeakReference(service)

        fun getService(): S? {
            return mService.get()
        }
    }

    companion object {

        private val TAG = PlayerService::class.java.simpleName
    }

}
