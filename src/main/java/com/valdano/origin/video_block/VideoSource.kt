package com.valdano.origin.video_block

/**
 * A playable source; mediaId is what a Watch Next entry is matched on.
 */
interface VideoSource {
  val mediaId: String
  val uri: String
  val type: OriginVideoSource.Type
  val token: String

  /**
   * Checks if an existing VideoSource should be updated.
   *
   * @param other New VideoSource
   * @return true if an existing VideoSource with this videoId should be updated, false if it should
   * be left as is
   */
  fun shouldUpdate(other: VideoSource): Boolean
}
