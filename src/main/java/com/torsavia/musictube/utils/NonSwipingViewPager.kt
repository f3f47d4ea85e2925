package com.torsavia.musictube.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that ignores swipes: its pages change only when it is told to.
 */
class NonSwipingViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Never takes touches from the pages, so the pages still get them.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = false
}
