/*
 * Two independent jobs share this class: a touch-blocking flag checked in both touch callbacks,
 * and pause and resume calls forwarded to an optional listener, which do nothing until setListener
 * has been called.
 */
package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that can be told to swallow touches, as lists do while a page is loading, and that
 * passes its screen's pause and resume on to a listener.
 */
open class DiscipleRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var interceptTouchEvent = false
    private var listener: app.recycler.RecyclerListener? = null

    fun setListener(listener: app.recycler.RecyclerListener) {
        this.listener = listener
    }

    fun pause() {
        listener?.onPause()
    }

    fun resume() {
        listener?.onResume()
    }

    /**
     * While set, every touch is intercepted here, so neither the list nor its rows react.
     */
    fun setInterceptTouchEvent(intercept: Boolean) {
        interceptTouchEvent = intercept
    }

    /**
     * Returning true takes each gesture away from the rows, and onTouchEvent then consumes it
     * without handing it to the scrolling logic.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        interceptTouchEvent || super.onInterceptTouchEvent(e)

    override fun onTouchEvent(e: MotionEvent): Boolean =
        interceptTouchEvent || super.onTouchEvent(e)
}
