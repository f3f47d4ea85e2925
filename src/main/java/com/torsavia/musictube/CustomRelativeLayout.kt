package com.torsavia.musictube

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.RelativeLayout

class CustomRelativeLayout : RelativeLayout {

    internal var callback: CustomRelativeLayoutListener? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consumes only the release of the back key, and only once a callback is set; every other
        // event, including the back key's press, goes on to the superclass and the focused child.
        return if (callback != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            callback!!.onBackPressed()
            true
        }else {
            super.dispatchKeyEvent(event)
        }
    }

    fun setCallback(callback: CustomRelativeLayoutListener) {
        this.callback = callback
    }

    interface CustomRelativeLayoutListener {
        fun onBackPressed()
    }
}
