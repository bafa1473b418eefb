package com.valdano.android.videoplayer

/**
 * This exception is [RuntimeException] class, but is intended to notify that
 * an error occurred while attempting to load a playable item.
 *
 * @param code the error code corresponding to the error that occurred.
 * @param tag an optional tag attached to this error.
 * @param message the message to attach to this exception.
 */
open class PlayerError(val code: ErrorCode, val tag: String?, message: String) : RuntimeException(message) {

  /**
   * Shorthand for errors with no tag; the tag is null. Use the code's value, not the enum ordinal,
   * when matching the grouped numbers, since they skip between groups (200, 210, 300).
   */
  constructor(code: ErrorCode, message: String) : this(code, null, message)
  /**
   * The error codes as defined by OTTBasePlayer.h.
   *
   * @param value the integer value corresponding to this error code. Quoting OTTBasePlayer.h:
   * ```
   *      Numbers in enum are not sequential! They are grouped by functional area (e.g., 100s
   *      deal with errors related to initialization, 200s are permissions errors, etc.)
   *    Manager-specific error numbers:
   *      Manager::Init()               100 - 199
   *      Manager->FetchPlayable()      200 - 299
   *      AdManager                     300 - 399
   *      MediaPlayer                   400 - 499
   * ```
   */
  enum class ErrorCode(val value: Int) {
    /** unknown error  */
    UNKNOWN(100),
    /** Base error code for issues related to a particular playable  */
    PLAYABLE_ERROR(200),
    /** User is not authenticated to watch this content  */
    UNAUTHORIZED_ERROR(210),
    /** Base error code for issues related to ad manager  */
    AD_ERROR(300),
    /** Playback error, from the core playback engine  */
    PLAYBACK_ERROR(400)
  }
}
