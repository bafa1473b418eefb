package com.valdano.origin.video_block

import com.facebook.react.bridge.ReadableMap
import com.valdano.origin.video_block.helpers.getMapOrNull
import com.valdano.origin.video_block.helpers.getStringOrDefault

/**
 * Delegates every VideoSource member to source, so mediaId, uri, type and token always come from
 * it.
 */
data class OriginTvVideoSource(
  val source: VideoSource,
  val title: String = "",
  val description: String = "",
  val deepLink: String = "",
  val contentType: String = "",
  val bannerImageUrl: String = "",
) : VideoSource by source {
  companion object {
    const val MOVIE = "movie"
    const val EPISODE = "episode"
    /**
     * Creates OriginTvVideoSource from video source data
     *
     * @param source Video source
     * @param map Data from the app
     */
    fun createFromMap(source: VideoSource, map: ReadableMap): OriginTvVideoSource {
      // Without a "currentMediaInfo" map only the playback fields are kept; every text field stays
      // empty and contentType is empty, so canAddToWatchNext() returns false.
      val mediaInfoMap = map.getMapOrNull("currentMediaInfo")
        ?: return OriginTvVideoSource(source = source)

      // Stays null when there is no "action" map and becomes an empty string when the result is
      // built.
      var deepLink: String? = null
      val title = mediaInfoMap.getStringOrDefault("title")
      val description = mediaInfoMap.getStringOrDefault("description")
      // A missing type defaults to MOVIE, so media info without a type still qualifies for Watch
      // Next.
      val contentType = mediaInfoMap.getStringOrDefault("type", MOVIE)
      val imagesArray = mediaInfoMap.getArray("images")
      val bannerImageUrl = imagesArray?.let { array ->
        val images = (0 until array.size()).mapNotNull { array.getMap(it) }
        val mediaImage = images.firstOrNull {
          // Only the first image whose type contains "tvapps" is used; images without a "type" key
          // are skipped.
          it.hasKey("type") && it.getString("type")!!.contains("tvapps")
        }

        mediaImage?.getString("url")
      }

      val actionMap = mediaInfoMap.getMapOrNull("action")
      actionMap?.let {
        deepLink = it.getStringOrDefault("itemUrl")
      }

      return OriginTvVideoSource(
        source = source,
        title = title,
        description = description,
        deepLink = deepLink.orEmpty(),
        contentType = contentType,
        bannerImageUrl = bannerImageUrl.orEmpty(),
      )
    }
  }

  /**
   * Indicates whether OriginTvVideoSource should be added to the user's watch-next row
   *
   * @return true if the content type is a movie or an episode
   */
  fun canAddToWatchNext() = contentType == MOVIE || contentType == EPISODE
}
