package com.torsavia.musictube

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.RelativeLayout
import android.widget.Toast

class CustomRelativeLayout : RelativeLayout {

    internal var callback: CustomRelativeLayoutListener? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Shows a toast for every key event this layout dispatches, press and release alike.
        Toast.makeText(context, "custom relative code:${event.keyCode}", Toast.LENGTH_SHORT).show()

        // Consumes only the release of the back key, and only once a callback is set; every other
        // event, including the back key's press, returns false without passing to the superclass.
        return if (callback != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
 (callback as CustomRelativeLayoutListener).onBackPressed()
            true
        }else {
            false
        }
    }

    fun setCallback(callback: CustomRelativeLayoutListener) {
        this.callback = callback
    }

    interface CustomRelativeLayoutListener {
        fun onBackPressed()
    }
}
