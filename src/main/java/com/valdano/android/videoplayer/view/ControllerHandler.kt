package com.valdano.android.videoplayer.view

import android.os.Handler
import android.os.Message

import java.lang.ref.WeakReference

/**
 * Holds the controller weakly, so queued or repeating messages do not keep it alive after its view
 * is gone.
 */
class  ControllerHandler(mediaController: MediaController): Handler() {

  private val mediaControllerRef: WeakReference<MediaController> by lazy {
    WeakReference(mediaController)
  }

  override fun handleMessage(msg: Message) {

    /*
     * Messages are sent into the queue and get delivered (and handled)
     * in the order in which they appeared in the queue.
     */

    if (msg.what == MSG_HIDE) {
      mediaControllerRef?.let {
        it.get()?.hide()
      }
    }
    else if (msg.what == MSG_UPDATE_PROGRESS) {
      mediaControllerRef?.let {
        it.get()?.updateViews()
      }
      // Reschedules itself every second, so progress updates keep running until
      // MSG_UPDATE_PROGRESS is removed from the queue.
      sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000L)
    }
  }

  companion object {
    /**
     * Message codes; MSG_UPDATE_PROGRESS can only be changed from inside this class.
     */
    val MSG_HIDE = 0
    var MSG_UPDATE_PROGRESS = 1
      private set
  }

}
