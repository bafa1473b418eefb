/*
 * Declares the callbacks a media controller sends its host: one per button, a start, change and
 * stop sequence for a seek gesture, and one call each for showing and hiding.
 */
package com.valdano.android.videoplayer.view

/**
 * Callbacks from a [MediaController]: its buttons, seek bar and showing/hiding.
 */
interface MediaControllerListener {
    fun onPlayClick()
    fun onPauseClick()
    fun onStopClick()
    fun onCcClick(enabled: Boolean)
    fun onRewindClick()
    fun onFastForwardClick()
    fun onFullScreenClick(isFullscreen: Boolean)
    fun onSeekStart()
    fun onSeekChange(position: Int)
    fun onSeekStop()
    fun onShow()
    fun onHide()
}
