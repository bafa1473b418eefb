package com.valdano.android.videoplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDelegate

import com.valdano.android.videoplayer.R

/**
 * A view containing controls for a MediaPlayer. Typically contains the
 * buttons like "Play/Pause", "Rewind", "Fast Forward" and a progress
 * slider. It takes care of synchronizing the controls with the state
 * of the MediaPlayer.
 *
 * The layout of this component is defined with {@link com.valdano.android.videoplayer.R.layout#default_media_controller}.
 *
 *
 * The layout file for this class.
 *
 * {@code <com.valdano.android.videoplayer.view.DefaultMediaController`
 *    android:id="@+id/media_controller"
 *    android:layout_width="match_parent"
 *    android:layout_height="match_parent"
 *    app:can_fast_forward="true"
 *    app:can_rewind="true"
 *    app:can_seek="true" />`
 * }
 *
 * @see com.valdano.android.videoplayer.R.layout#default_media_controller
 *
 * @constructor Creates a DefaultMediaController with default attributes
 * @param context: Context
 * @param attrs: AttributeSet?
 * @param defStyleAttr: Int
 * @param defStyleRes: Int
 *
 * @property canSeek: Boolean - When set to false, makes the FastForward, Rewind and SeekBar invisible.
 * @property canRewind: Boolean - Controls the visibility of the Rewind.
 * @property canFastForward: Boolean - Controls the visibility of the FastForward.
 */
class DefaultMediaController : MediaController {

  /**
   * When set to false, makes the FastForward, Rewind and SeekBar invisible
   */
  var canSeek = true
    set(value) {
      // Assign the field first so the visibility checks below read the new value.
      field = value
      val seekVisibility = if (value) View.VISIBLE else View.INVISIBLE
      rewindButton?.let {
        // Rewind is shown only when both seeking and rewinding are allowed, so hiding seek also
        // hides it.
        it.visibility = if (canSeek && canRewind) View.VISIBLE else View.INVISIBLE
      }
      fastForwardButton?.let {
        it.visibility = if (canSeek && canFastForward) View.VISIBLE else View.INVISIBLE
      }
      // INVISIBLE rather than GONE keeps the layout space, so the other controls stay where they
      // are.
      seekBar?.visibility = seekVisibility
      elapsedTimeTextView?.visibility = seekVisibility
      remainingTimeTextView?.visibility = seekVisibility
    }

  /**
   * Controls the visibility of the Rewind
   */
  var canRewind = true
    set(value) {
      field = value
      rewindButton?.let {
        // Re-applies the combined rule so canRewind = true cannot show the button while canSeek is
        // false.
        it.visibility = if (canSeek && canRewind) View.VISIBLE else View.INVISIBLE
      }
    }

  /**
   * Controls the visibility of the FastForward
   */
  var canFastForward = true
    set(value) {
      field = value
      fastForwardButton?.let {
        // Same combined rule as rewind, so fast forward stays hidden while seeking is off.
        it.visibility = if (canSeek && canFastForward) View.VISIBLE else View.INVISIBLE
      }
    }

  /**
   * The flags that init() read from the layout. The parent's constructor runs init() before the
   * initializers above, which set the flags back to true, so they are applied again below.
   */
  private lateinit var layoutFlags: BooleanArray

  init {
    if (::layoutFlags.isInitialized) {
      canSeek = layoutFlags[0]
      canRewind = layoutFlags[1]
      canFastForward = layoutFlags[2]
    }
  }

  constructor(context: Context) :
          super(context)

  constructor(context: Context, attrs: AttributeSet?) :
          super(context, attrs)

  constructor(context: Context,
              attrs: AttributeSet?,
              @AttrRes defStyleAttr: Int) :
          super(context, attrs, defStyleAttr)

  constructor(context: Context,
              attrs: AttributeSet?,
              @AttrRes defStyleAttr: Int,
              @StyleRes defStyleRes: Int) :
          super(context, attrs, defStyleAttr, defStyleRes)

  override fun init(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
    super.init(attrs, defStyleAttr, defStyleRes)

    // Vector drawables in the inflated layout depend on this flag, so it must be set before
    // inflate.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    // Views must be inflated before binding, or the find-by-id lookups below have nothing to find.
    inflate(R.layout.default_media_controller)

    bindPlayPauseButton(R.id.play_button, R.drawable.ic_play_circle_outline, R.drawable.ic_pause_circle_outline)
    bindStopButton(R.id.close_button)
    bindCcButton(R.id.cc_button)
    bindRewindButton(R.id.rewind_button)
    bindFastForwardButton(R.id.fast_forward_button)
    bindSeekBar(R.id.seekbar)
    bindElapsedTimeTextView(R.id.time_elapsed_text)
    bindRemainingTimeTextView(R.id.time_remaining_text)
    bindFullScreenButton(R.id.full_screen_button)

    // Without attrs all three flags stay true. Because binding is already done, the setters apply
    // visibility right away.
    attrs?.let { attr ->

      val styledAttributes = context.theme.obtainStyledAttributes(attr,
          R.styleable.DefaultMediaController,
          defStyleAttr, defStyleRes)
      // canSeek is set first, so the rewind and fast forward setters that follow check against the
      // XML value.
      canSeek = styledAttributes.getBoolean(R.styleable.DefaultMediaController_can_seek, true)
      canRewind = styledAttributes.getBoolean(R.styleable.DefaultMediaController_can_rewind, true)
      canFastForward = styledAttributes.getBoolean(R.styleable.DefaultMediaController_can_fast_forward, true)
      layoutFlags = booleanArrayOf(canSeek, canRewind, canFastForward)
      // The typed array must be recycled once the attributes have been read.
      styledAttributes.recycle()
    }
  }

}
