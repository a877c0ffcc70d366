/*
 * Draggable playback bar: a label showing "now/all" slides across the view, and a line view
 * follows it, always one view width to its left. Dragging sets playerPosition in milliseconds in
 * proportion to the label's x over the free track. setPlayingBook copies position, duration and
 * times from a PlayingBook and places the label, and it is reapplied on each label layout change.
 * backTime and frontTime only step playerPosition by 15 seconds within 0..duration, without moving
 * the label.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.LayoutFrosenEvent
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.utils.player.dto.PlayingBook

class PlayerDragView : FrameLayout {

    /**
     * Milliseconds; the 15-minute default matches allTime "15:00".
     */
    var duration = 15 * 60 * 1000

    private var currentPlayingBook: PlayingBook? = null

    var allTime = "15:00"
    var playerPosition = 0
    var nowTime = "00:00"

    fun setBookDuration(l: Int){

    }

    fun backTime() {
        // For example, 10000 becomes -5000 and is clamped to 0.
        playerPosition -= 15000
        if (playerPosition <= 0) {
            playerPosition = 0
        }
    }

    fun frontTime() {
        playerPosition += 15000
        if (playerPosition >= duration) {
            playerPosition = duration
        }
    }


    var currrentPlayingBook: PlayingBook?
        get() = currentPlayingBook
        set(book) {
            currentPlayingBook = book
        }

    fun getCurrentPlayingBook(): PlayingBook? {
        return currentPlayingBook
    }

    fun setCurrentPlayingBook(playingBook: PlayingBook) {
        currentPlayingBook = playingBook
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.vw_palyer_drag, this, true)


        // Each layout of the line resets it to x = -width, the spot that matches a label at x = 0.
        findViewById<View>(R.id.viewLine).addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> findViewById<View>(R.id.viewLine).x = 0.0f - width }
        // Placing the book again here lets the label's x be computed from the current widths once
        // they are laid out.
        findViewById<TextView>(R.id.tvDragView).addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (currentPlayingBook != null) {
                setPlayingBook(currentPlayingBook!!)
            }
        }

    }

    fun getPosition():Int{
        return playerPosition
    }

    fun viewReset(){
        findViewById<TextView>(R.id.tvDragView).x =0F
        findViewById<View>(R.id.viewLine).x =0f- width
        playerPosition = 0
        duration = 15 * 60 * 1000

        allTime = "15:00"
        nowTime = "00:00"
        findViewById<TextView>(R.id.tvDragView).text = nowTime + "/" + allTime
        invalidate()
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action=event?.action
        // Down posts true, and any action that is neither down nor move posts false; returning
        // true keeps the whole gesture coming to this view.
        if (action==MotionEvent.ACTION_DOWN) {
            RxBus.getDefault().post(LayoutFrosenEvent(true))
        }else if (action==MotionEvent.ACTION_MOVE){
            // x is relative to this view, so the track starts at its left edge.
            var x = event.x
            if (x <= 0) {
                x = 0f
            } else if (x >= width - findViewById<TextView>(R.id.tvDragView).width) {
                x = 1.0f * (width - findViewById<TextView>(R.id.tvDragView).width)
            }

            findViewById<TextView>(R.id.tvDragView).x = x
            findViewById<View>(R.id.viewLine).x = x - width

            // For example, width 1000, label 200 and x 400 give 400/800 of 900000, which is 450000
            // ms.
            playerPosition = (x * 1.0f / (width - findViewById<TextView>(R.id.tvDragView).width) * duration).toInt()
        }else{
                RxBus.getDefault().post(LayoutFrosenEvent(false))
        }
        return true
    }



    override fun performClick(): Boolean {
        return super.performClick()
    }

    fun setPlayingBook(playingBook: PlayingBook) {
        this.currentPlayingBook = playingBook

        playerPosition = playingBook.playerPosition
        duration = playingBook.duration

        allTime = playingBook.allTime
        nowTime = playingBook.nowTime


        findViewById<TextView>(R.id.tvDragView).text = nowTime + "/" + allTime
        // This is the inverse of the drag mapping: 450000 of 900000 on an 800-pixel track puts the
        // label at x 400.
        val labelX = 1.0f * playerPosition / duration * (width - findViewById<TextView>(R.id.tvDragView).width)

        findViewById<TextView>(R.id.tvDragView).x = labelX
        findViewById<View>(R.id.viewLine).x = labelX - width
    }


    /**
     * Returning true makes this view intercept hover events instead of its children.
     */
    override fun onInterceptHoverEvent(event: MotionEvent?): Boolean {

        return true
    }
}
