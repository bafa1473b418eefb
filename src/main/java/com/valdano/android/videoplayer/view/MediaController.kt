/*
 * A view that overlays playback controls on a player: it inflates a layout, binds optional
 * buttons, a seek bar and time labels by id, and translates clicks, drags and key presses into
 * calls on playerManager and callbacks on controlsListener. updateViews pulls state from
 * playerManager and redraws every bound child, and show, showAndHide and hide fade the view in and
 * out while scheduling messages on controllerHandler. Dragging the seek bar puts it in seeking
 * mode, where positions are buffered in controlsSeekPosition and only sent to the player when the
 * drag ends. All bind calls must come after inflate, because they look up children of this view.
 */
package com.valdano.android.videoplayer.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.valdano.android.videoplayer.PlayerManager
import com.valdano.android.videoplayer.R

import java.util.Formatter
import java.util.Locale

/**
 * Every bound child is optional: an id of -1 makes findViewById return null, and each use of a
 * child goes through a safe call, so a layout can leave any control out.
 */
@Suppress("MemberVisibilityCanBePrivate")
open class MediaController : FrameLayout {

    var controlsListener: MediaControllerListener? = null
    /**
     * Position buffered while isSeeking is true; updateViews and seekBy read it instead of the
     * player's position.
     */
    internal var controlsSeekPosition: Int = 0

    /**
     * Only drives the full-screen button's selected state and description; the setter redraws so
     * the button follows the new value.
     */
    var isFullscreen: Boolean = false
        set(value) {
            field = value
            updateViews()
        }

    /**
     * Assigning null makes updateViews call hide, so clearing the player also fades the controls
     * out.
     */
    var playerManager: PlayerManager? = null
        set(value) {
            field = value
            updateViews()
        }

    /**
     * Acts only when the value changes: entering seeking mode snapshots the current position,
     * leaving it sends the buffered position to the player with a single seekTo. Assigning the
     * same value twice does nothing.
     */
    var isSeeking: Boolean = false
        set(value) {
            if(field != value) {
                if(value) {
                    controlsSeekPosition = playerManager?.currentPosition ?: 0
                } else {
                    playerManager?.seekTo(controlsSeekPosition)
                }
            }
            field = value
        }


    /**
     * Whether the media controller handles key events itself. Defaults to true.
     */
    var shouldHandleKeyEvents = true

    /**
     * Null if the service is missing; showAndHide then treats touch exploration as off.
     */
    private var accessibilityManager: AccessibilityManager? = null

    var stopButton: View? = null
        private set
    var ccButton: ImageButton? = null
        private set
    var fastForwardButton: View? = null
        private set
    var rewindButton: View? = null
        private set
    var playPauseButton: ImageButton? = null
        private set
    var seekBar: SeekBar? = null
        private set
    var elapsedTimeTextView: TextView? = null
        private set
    var remainingTimeTextView: TextView? = null
        private set
    var durationTimeTextView: TextView? = null
        private set
    var fullScreenButton: ImageButton? = null
        private set


    // Content descriptions //
    private var ccOnButtonDescription: String? = null
    private var ccOffButtonDescription: String? = null

    private var pauseButtonDescription: String? = null
    private var playButtonDescription: String? = null

    private var pauseButtonDrawable: Drawable? = null
    private var playButtonDrawable: Drawable? = null

    private var fullScreenOnButtonDescription: String? = null
    private var fullScreenOffButtonDescription: String? = null

    // Playback seek times and hide delay
    var rewSeekTimeMillis = DEFAULT_SEEK_TIME_MILLIS
        set(value) {
            field = value
            rewindButton?.contentDescription = context.getString(R.string.top_media_controller_seek_rewind_description_format, value / 1000)
        }
    var ffwdSeekTimeMillis = DEFAULT_SEEK_TIME_MILLIS
        set(value) {
            field = value
            fastForwardButton?.contentDescription = context.getString(R.string.top_media_controller_seek_fast_forward_description_format, value / 1000)
        }
    /**
     * Delay before auto-hide; a value of zero or less turns auto-hide off in showAndHide.
     */
    var hideDelayMillis = DEFAULT_HIDE_DELAY_MILLIS

    /**
     * Shared buffer for stringForTime; the Formatter appends to it, so it must be cleared before
     * each format.
     */
    private val timeFormatBuilder = StringBuilder()
    private val timeFormatter = Formatter(timeFormatBuilder, Locale.getDefault())

    /**
     * Set while a fade-out runs so that show can restart the fade-in even though the view is still
     * VISIBLE.
     */
    private var isHiding = false

    constructor(context: Context):super(context) {
        init(null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?):super(context, attrs) {
        init(attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int):super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int, @StyleRes defStyleRes: Int):super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Loads descriptions first, then reads XML attributes, inflates, binds children and finally
     * hides. Without attrs nothing is inflated or bound, and callers must call inflate and the
     * bind methods themselves.
     */
    open fun init(attrs: AttributeSet?, @AttrRes defStyleAttr: Int, @StyleRes defStyleRes: Int){
        accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager

        playButtonDescription = resources.getString(R.string.top_media_controller_play_description)
        pauseButtonDescription = resources.getString(R.string.top_media_controller_pause_description)

        ccOnButtonDescription = resources.getString(R.string.top_media_controller_cc_on_description)
        ccOffButtonDescription = resources.getString(R.string.top_media_controller_cc_off_description)

        fullScreenOnButtonDescription = resources.getString(R.string.top_media_controller_full_screen_on_description)
        fullScreenOffButtonDescription = resources.getString(R.string.top_media_controller_full_screen_off_description)

        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MediaController, defStyleAttr, defStyleRes)

                // The seek-time setters run here before any button is bound, so their descriptions
                // are not applied yet; bindRewindButton and bindFastForwardButton reapply them.
                hideDelayMillis = typedArray.getInt(R.styleable.MediaController_hide_delay_millis, DEFAULT_HIDE_DELAY_MILLIS);
                rewSeekTimeMillis = typedArray.getInt(R.styleable.MediaController_rewind_seek_time_millis, DEFAULT_SEEK_TIME_MILLIS);
                ffwdSeekTimeMillis = typedArray.getInt(R.styleable.MediaController_fast_forward_seek_time_millis, DEFAULT_SEEK_TIME_MILLIS);

                val layoutId = typedArray.getResourceId(R.styleable.MediaController_layout_id, -1)
                // Must precede the bind calls below, which search the inflated children.
                inflate(layoutId)

                val playPauseButtonId = typedArray.getResourceId(R.styleable.MediaController_play_pause_button_id, -1)
                val playButtonDrawable = typedArray.getDrawable(R.styleable.MediaController_play_button_drawable)
                val pauseButtonDrawable = typedArray.getDrawable(R.styleable.MediaController_pause_button_drawable)
                bindPlayPauseButton(playPauseButtonId, playButtonDrawable, pauseButtonDrawable)

                val stopButtonId = typedArray.getResourceId(R.styleable.MediaController_stop_button_id, -1)
                bindStopButton(stopButtonId)

                val ccButtonId = typedArray.getResourceId(R.styleable.MediaController_cc_button_id, -1)
                bindCcButton(ccButtonId)

                val rewButtonId = typedArray.getResourceId(R.styleable.MediaController_rewind_button_id, -1)
                bindRewindButton(rewButtonId)

                val ffwdButtonId = typedArray.getResourceId(R.styleable.MediaController_fast_forward_button_id, -1)
                bindFastForwardButton(ffwdButtonId)

                val seekbarId = typedArray.getResourceId(R.styleable.MediaController_seekbar_id, -1)
                bindSeekBar(seekbarId)

                val elapsedTimeId = typedArray.getResourceId(R.styleable.MediaController_elapsed_time_text_id, -1)
                bindElapsedTimeTextView(elapsedTimeId)

                val remainingTimeId = typedArray.getResourceId(R.styleable.MediaController_remaining_time_text_id, -1)
                bindRemainingTimeTextView(remainingTimeId)

                val durationTimeId = typedArray.getResourceId(R.styleable.MediaController_duration_time_text_id, -1)
                bindDurationTimeTextView(durationTimeId)

                val fullScreenButtonId = typedArray.getResourceId(R.styleable.MediaController_full_screen_button_id, -1)
                bindFullScreenButton(fullScreenButtonId)

                // Recycled only after every attribute, including the drawables, has been read.
                typedArray.recycle()
        }

        // The view starts VISIBLE, so this fades it out and clears any queued messages, leaving
        // the controls hidden until show is called.
        hide()
    }

    open fun inflate(@LayoutRes layoutId: Int) {
        // A missing layout attribute yields -1, which keeps the current children instead of
        // clearing them.
        if (layoutId > 0) {
            removeAllViews()
            LayoutInflater.from(context).inflate(layoutId, this, true)
        }
    }

    open fun bindPlayPauseButton(
            @IdRes playPauseButtonId: Int,
            playButtonDrawable: Drawable?,
            pauseButtonDrawable: Drawable?) {
        playPauseButton = this.findViewById(playPauseButtonId)
        playPauseButton?.setOnClickListener(clickListener)
        // The drawables are stored rather than applied; updateViews picks one on each refresh.
        this.playButtonDrawable = playButtonDrawable
        this.pauseButtonDrawable = pauseButtonDrawable
    }

    open fun bindPlayPauseButton(
            @IdRes playPauseButtonId: Int,
            @DrawableRes playButtonDrawableId: Int,
            @DrawableRes pauseButtonDrawableId: Int){
        // Resolves the drawable ids through ContextCompat and delegates to the Drawable overload.
        bindPlayPauseButton(playPauseButtonId,
                ContextCompat.getDrawable(context, playButtonDrawableId),
                ContextCompat.getDrawable(context, pauseButtonDrawableId))
    }

    open fun bindStopButton(@IdRes stopButtonId: Int) {
        stopButton = this.findViewById(stopButtonId)
        stopButton?.setOnClickListener(clickListener)
        stopButton?.contentDescription = resources.getString(R.string.top_media_controller_stop_description);
    }

    open fun bindCcButton(@IdRes ccButtonId: Int) {
        ccButton = this.findViewById(ccButtonId)
        ccButton?.setOnClickListener(clickListener)
    }

    open fun bindRewindButton(@IdRes rewindButtonId: Int) {
        rewindButton = this.findViewById(rewindButtonId)
        rewindButton?.setOnClickListener(clickListener)
        // Self-assignment reruns the setter so the newly found button gets its description.
        rewSeekTimeMillis = rewSeekTimeMillis
    }

    open fun bindFastForwardButton(@IdRes fastForwardButtonId: Int) {
        fastForwardButton = this.findViewById(fastForwardButtonId)
        fastForwardButton?.setOnClickListener(clickListener)
        // Same self-assignment as in bindRewindButton, for the fast-forward description.
        ffwdSeekTimeMillis = ffwdSeekTimeMillis
    }

    open fun bindSeekBar(@IdRes seekbarId: Int) {
        seekBar = this.findViewById(seekbarId)
        // Progress runs from 0 to 1000, a per-mille share of the duration used by updateViews and
        // onProgressChanged.
        seekBar?.max = MAX_SEEK_BAR_PROGRESS.toInt()
        seekBar?.setOnSeekBarChangeListener(seekBarChangeListener)
    }

    open fun bindElapsedTimeTextView(@IdRes elapsedTimeId: Int) {
        elapsedTimeTextView = this.findViewById(elapsedTimeId)
    }

    open fun bindRemainingTimeTextView(@IdRes remainingTimeId: Int) {
        remainingTimeTextView = this.findViewById(remainingTimeId)
    }

    open fun bindDurationTimeTextView(@IdRes durationTimeId: Int) {
        durationTimeTextView = this.findViewById(durationTimeId)
    }

    open fun bindFullScreenButton(@IdRes fullScreenButtonId: Int) {
        fullScreenButton = this.findViewById(fullScreenButtonId)
        fullScreenButton?.setOnClickListener(clickListener)
    }

    fun isShowing(): Boolean = visibility == View.VISIBLE

    /**
     * A selected track below zero means captions are off; turning them on always picks track 0,
     * and off sets -1.
     */
    open fun dispatchCcButtonClick() {
        playerManager ?: return
        if (playerManager!!.selectedTextTrack < 0) {
            // Enable CC
            playerManager!!.selectedTextTrack = 0
            controlsListener?.onCcClick(true)
        } else {
            // Disable CC
            playerManager!!.selectedTextTrack = -1
            controlsListener?.onCcClick(false)
        }
        // Each dispatch ends with showControls, which restarts auto-hide if the controls were
        // transient.
        showControls()
    }

    open fun dispatchRewindButtonClick() {
        // The rewind time is negated so seekBy moves backwards.
        seekBy(-rewSeekTimeMillis)
        controlsListener?.onRewindClick()
        showControls()
    }

    open fun dispatchFastForwardButtonClick() {
        seekBy(ffwdSeekTimeMillis)
        controlsListener?.onFastForwardClick()
        showControls()
    }

    open fun dispatchStopButtonClick() {
        playerManager ?: return
        playerManager!!.stop()
        controlsListener?.onStopClick()
        showControls()
    }

    /**
     * Toggles isPlayWhenReady rather than calling start or pause, and reports the direction to the
     * listener.
     */
    open fun dispatchPlayPauseButtonClick() {
        playerManager ?: return
        if (playerManager!!.isPlayWhenReady) {
            playerManager!!.isPlayWhenReady = false
            controlsListener?.onPauseClick()
        } else {
            playerManager!!.isPlayWhenReady = true
            controlsListener?.onPlayClick()
        }
        showControls()
    }

    open fun dispatchShow() {
        // Alpha is reset to zero before becoming visible so the fade always starts from
        // transparent; setListener(null) removes the fade-out listener, which would otherwise set
        // GONE when this fade ends.
        alpha = 0.0f
        visibility = View.VISIBLE
        animate().alpha(1.0f).setDuration(FADE_OUT_TIME_MILLIS.toLong())
                .setListener(null)
    }

    /**
     * The view stays VISIBLE until the fade finishes, so isShowing remains true during the
     * fade-out.
     */
    open fun dispatchHide() {
        animate().alpha(0.0f).setDuration(FADE_OUT_TIME_MILLIS.toLong())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = View.GONE
                    }
                })
    }

    fun show() {
        // Cancels a pending auto-hide, so show alone keeps the controls up until hide or
        // showAndHide runs.
        controllerHandler.removeMessages(ControllerHandler.MSG_HIDE)
        controllerHandler.sendEmptyMessageDelayed(ControllerHandler.MSG_UPDATE_PROGRESS, PROGRESS_UPDATE_INTERVAL)
        updateViews()
        // Already-visible controls are only refreshed; the fade-in restarts only when hidden or
        // mid fade-out, and cancel stops the running fade-out first.
        if (!isShowing() || isHiding) {
            isHiding = false
            animate().cancel()
            controlsListener?.onShow()
            dispatchShow()
        }
    }

    /**
     * Auto-hide is queued only when touch exploration is off, so controls stay up for users
     * navigating by touch.
     */
    fun showAndHide() {
        show()
        if (hideDelayMillis > 0) {
            if (accessibilityManager == null || accessibilityManager?.isTouchExplorationEnabled != true) {
                controllerHandler.sendEmptyMessageDelayed(ControllerHandler.MSG_HIDE, hideDelayMillis.toLong())
            }
        }
    }

    /**
     * Queued messages are removed even when the view is already hidden, so no update or hide
     * message outlives this call.
     */
    fun hide() {
        if (isShowing()) {
            controlsListener?.onHide()
            isHiding = true
            dispatchHide()
        }
        controllerHandler.removeMessages(ControllerHandler.MSG_UPDATE_PROGRESS)
        controllerHandler.removeMessages(ControllerHandler.MSG_HIDE)
    }

    /**
     * Transient controls get a fresh auto-hide timer; controls pinned by show without a pending
     * hide are only redrawn and stay up.
     */
    internal fun showControls() {
        if (isTransient()) {
            showAndHide()
        } else {
            updateViews()
        }
    }

    /**
     * During a preroll ad break the ad's playing state is reported, so the play/pause button
     * follows the ad rather than the content.
     */
    private fun isContentPlaying(): Boolean =
            if (playerManager == null) {
                false
            } else if (playerManager?.prerollAdManager != null && playerManager!!.prerollAdManager?.isInAdBreak == true) {
                playerManager!!.prerollAdManager?.isPlaying ?: false
            } else {
                playerManager?.isPlaying ?: false
            }

    /**
     * Redraws every bound child from playerManager; without a player it hides the controls
     * instead.
     */
    fun updateViews() {
        if (playerManager != null) {

            playPauseButton?.setImageDrawable(if (isContentPlaying()) pauseButtonDrawable else playButtonDrawable)
            playPauseButton?.contentDescription = if (isContentPlaying()) pauseButtonDescription else playButtonDescription

            ccButton?.isSelected = playerManager!!.selectedTextTrack >= 0
            ccButton?.contentDescription = if(playerManager!!.selectedTextTrack < 0) ccOffButtonDescription else ccOnButtonDescription

            // While seeking, the labels and seek bar show the buffered drag position instead of
            // the player's.
            val position: Int = if (isSeeking) {
                controlsSeekPosition
            } else {
                playerManager?.currentPosition ?: 0
            }

            val duration = playerManager?.duration ?: 0
            val time = stringForTime(position)
            // Remaining time is duration minus position, e.g. 360_000 − 90_000 = 270_000 ms, shown
            // as 04:30.
            val timeRemaining = duration - position
            val remainingTime = stringForTime(timeRemaining)
            val durationTime = stringForTime(duration)

            val localSeekBar = seekBar
            if (localSeekBar != null) {
                // A zero duration leaves the seek bar untouched, which avoids dividing by zero.
                if (duration > 0) {
                    // MAX_SEEK_BAR_PROGRESS is a Long, so the product cannot overflow Int; 90_000
                    // of 360_000 ms gives 1000 × 90_000 / 360_000 = 250.
                    val pos = (MAX_SEEK_BAR_PROGRESS * position / duration).toLong()
                    localSeekBar.progress = pos.toInt()
                    localSeekBar.contentDescription = cdStringForTime(position)
                }
            }

            elapsedTimeTextView?.text = time
            elapsedTimeTextView?.contentDescription = cdStringForTime(position)

            remainingTimeTextView?.text = remainingTime
            remainingTimeTextView?.contentDescription = resources.getString(R.string.top_media_controller_remaining_time_description_format, cdStringForTime(timeRemaining))

            durationTimeTextView?.text = durationTime
            durationTimeTextView?.contentDescription = resources.getString(R.string.top_media_controller_duration_time_description_format, cdStringForTime(duration))

            fullScreenButton?.isSelected = isFullscreen
            fullScreenButton?.contentDescription = if (isFullscreen) fullScreenOnButtonDescription else fullScreenOffButtonDescription

        } else {
            hide()
        }
    }

    /**
     * Shifts the position by the given amount and clamps it to 0..duration: from 10_000 ms, a
     * rewind of 30_000 gives −20_000, clamped to 0.
     */
    private fun seekBy(seekTimeMillis: Int) {
        playerManager ?: return

        val currentPosition = if (isSeeking) {
            controlsSeekPosition
        } else {
            playerManager?.currentPosition ?: 0
        }

        var newPosition = currentPosition + seekTimeMillis
        if (newPosition < 0) {
            newPosition = 0
        } else if (newPosition > playerManager?.duration ?: 0) {
            newPosition = playerManager?.duration ?: 0
        }

        // In seeking mode the result only moves the buffered position, sent to the player when the
        // drag ends.
        if(isSeeking) {
            controlsSeekPosition = newPosition
        } else {
            playerManager?.seekTo(newPosition)
        }
    }

    /**
     * Splits milliseconds into h:mm:ss, dropping sub-second parts: 3_725_000 gives 1:02:05, while
     * 65_000 gives 01:05 because the hour field appears only when nonzero.
     */
    private fun stringForTime(timeMs: Int): String {
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        // Clears the shared builder; without this the Formatter would append to the previous
        // result.
        timeFormatBuilder.setLength(0)
        return if (hours > 0) {
            timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            timeFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * Text read out by accessibility services; open so subclasses can phrase it differently from
     * the displayed time.
     */
    open fun cdStringForTime(timeMs: Int): String = stringForTime(timeMs)

    /**
     * Transient means hidden or with an auto-hide already queued.
     */
    private fun isTransient(): Boolean = !isShowing() || controllerHandler.hasMessages(ControllerHandler.MSG_HIDE)

    /**
     * Handles media keys itself and consumes them, passes volume and camera keys on untouched, and
     * shows the controls for every other key before passing it on.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if(!shouldHandleKeyEvents) {
            return super.dispatchKeyEvent(event)
        }

        val keyCode = event?.keyCode
        // Only the first down event counts, so key repeats and up events are consumed without
        // toggling again.
        val uniqueDown = event != null && event.repeatCount == 0 && event.action == KeyEvent.ACTION_DOWN
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                dispatchPlayPauseButtonClick()
                show()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Acts only when the player reports not playing, so a repeated play key does nothing.
            if (uniqueDown && playerManager?.isPlaying == false) {
                playerManager?.start()
                updateViews()
                show()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (uniqueDown && playerManager?.isPlaying == true) {
                playerManager?.pause()
                updateViews()
                show()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return super.dispatchKeyEvent(event)
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide()
            }
            return true
        }
        show()
        return super.dispatchKeyEvent(event)
    }

    private val seekBarChangeListener = object: SeekBar.OnSeekBarChangeListener {
        // Only user drags are handled; updateViews sets progress with fromUser false, so its own
        // updates do not trigger seeks.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            playerManager ?: return
            if(fromUser) {
                val duration = playerManager!!.duration.toLong()
                // Converts per-mille progress back to milliseconds in Long: progress 250 of a
                // 360_000 ms duration gives 90_000. The 1000L matches MAX_SEEK_BAR_PROGRESS.
                val newPosition = (duration * progress) / 1000L
                if (isSeeking) {
                    controlsSeekPosition = newPosition.toInt()
                } else {
                    playerManager!!.seekTo(newPosition.toInt())
                }
                controlsListener?.onSeekChange(newPosition.toInt())
                updateViews()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Entering seeking mode snapshots the position; show cancels any pending hide so the
            // controls stay up during the drag.
            isSeeking = true
            controlsListener?.onSeekStart()
            show()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Leaving seeking mode sends the buffered position to the player before the listener
            // hears onSeekStop.
            isSeeking = false
            controlsListener?.onSeekStop()
            showControls()
        }
    }

    private val clickListener = object: View.OnClickListener {
        override fun onClick(view: View) {
            // With no player attached every click is ignored, including full screen.
            playerManager ?: return

            if(view === playPauseButton) {
                dispatchPlayPauseButtonClick()
            } else if(view === stopButton) {
                dispatchStopButtonClick()
            } else if(view === ccButton) {
                dispatchCcButtonClick()
            } else if(view === rewindButton) {
                dispatchRewindButtonClick()
            } else if(view === fastForwardButton) {
                dispatchFastForwardButtonClick()
            } else if(view == fullScreenButton) {
                controlsListener?.onFullScreenClick(isFullscreen)
            }
        }
    }

    /**
     * Created on first use, which is the hide call at the end of init.
     */
    private val controllerHandler by lazy { ControllerHandler(this) }

    companion object {
        /**
         * Times are in milliseconds: a 30 s seek step, a 5 s auto-hide delay, a 1 s
         * progress-update interval and a 300 ms fade used for both showing and hiding.
         */
        private const val DEFAULT_SEEK_TIME_MILLIS = 30_000
        private const val DEFAULT_HIDE_DELAY_MILLIS = 5_000
        private const val PROGRESS_UPDATE_INTERVAL = 1_000L
        private const val FADE_OUT_TIME_MILLIS = 300
        private const val MAX_SEEK_BAR_PROGRESS = 1000L
    }
}
