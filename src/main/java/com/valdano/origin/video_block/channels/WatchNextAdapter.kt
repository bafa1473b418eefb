/*
 * Keeps the launcher's Watch Next row in step with playback through the TV provider's content
 * resolver. addToWatchNextRow looks up a row whose internal provider id equals the media id,
 * deletes it if it is not browsable, then either rebuilds from the stored row or builds a new one
 * from the video source. It marks the row as continue-watching with the current time and position,
 * then updates or inserts it. removeFromWatchNext uses the same lookup to delete. The object holds
 * no state beyond the query projection.
 */
package com.valdano.origin.video_block.channels

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram

import com.valdano.origin.video_block.OriginTvVideoSource

object WatchNextAdapter {
  /**
   * Must match the position of COLUMN_INTERNAL_PROVIDER_ID in the projection below; reordering the
   * array breaks the lookup.
   */
  private const val COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX = 1
  private val WATCH_NEXT_MAP_PROJECTION =
    arrayOf(
      TvContractCompat.WatchNextPrograms._ID,
      TvContractCompat.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID,
      TvContractCompat.WatchNextPrograms.COLUMN_BROWSABLE,
    )

  /**
   * Adds videoData to the user's Watch Next row in the launcher.
   *
   * @param context Context
   * @param videoData Video data to be added to the launcher
   * @param position Current position of player for metadata
   * @param duration Total duration of a media file
   */
  fun addToWatchNextRow(
    context: Context,
    videoData: OriginTvVideoSource,
    position: Int,
    duration: Int,
  ): Long {
    val existingProgram = findProgramByMediaId(context, videoData.mediaId)
    // A non-browsable row is deleted rather than updated, so shouldUpdate is false and a fresh row
    // is inserted in its place.
    val shouldRemove = removeIfNotBrowsable(context, existingProgram)
    val shouldUpdate = !shouldRemove && existingProgram != null
    val builder =
      if (shouldUpdate) {
        // Starting from the stored row keeps its saved fields, so title, description, duration and
        // images from videoData are not reapplied; only the type, engagement time and position
        // below change.
        WatchNextProgram.Builder(existingProgram!!)
      } else {
        createWatchNextProgram(videoData, duration)
      }

    builder
      .setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
      .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
      .setLastPlaybackPositionMillis(position)
    val watchNextProgram = builder.build()
    val contentValues = watchNextProgram.toContentValues()
    // Either way the caller gets the row id: the existing id, or the one parsed from the inserted
    // row's Uri.
    return if (shouldUpdate) {
      updateProgram(existingProgram!!, context, contentValues)
    } else {
      createProgram(context, contentValues)
    }
  }

  /**
   * A null insert result throws through the not-null assertion; parseId reads the id from the last
   * path segment.
   */
  private fun createProgram(context: Context, contentValues: ContentValues?): Long =
    ContentUris.parseId(
      context
        .contentResolver
        .insert(TvContractCompat.WatchNextPrograms.CONTENT_URI, contentValues)!!
    )

  private fun updateProgram(
    existingProgram: WatchNextProgram,
    context: Context,
    contentValues: ContentValues?,
  ): Long {
    // The count returned by update is ignored, so this id is returned even if no row changed.
    val watchNextProgramId = existingProgram.id
    context
      .contentResolver
      .update(
        TvContractCompat.buildWatchNextProgramUri(watchNextProgramId),
        contentValues,
        null,
        null,
      )

    return watchNextProgramId
  }

  private fun removeIfNotBrowsable(context: Context, program: WatchNextProgram?): Boolean {
    if (program != null && !program.isBrowsable) {
      removeProgram(context, program.id)
      return true
    }

    return false
  }

  private fun removeProgram(context: Context, watchNextProgramId: Long) =
    context
      .contentResolver
      .delete(TvContractCompat.buildWatchNextProgramUri(watchNextProgramId), null, null)

  /**
   * Find a program using mediaId. Needed for updating an existing movie or TV show.
   *
   * @param context Context
   * @param mediaId This is the videoId.
   * @return Returns the existing program for the videoId, or null if not found
   */
  private fun findProgramByMediaId(context: Context, mediaId: String): WatchNextProgram? {
    // Every row the query returns is scanned and compared in code; a null cursor yields null.
    // COLUMN_BROWSABLE is projected so removeIfNotBrowsable can read isBrowsable.
    context
      .contentResolver
      .query(
        TvContractCompat.WatchNextPrograms.CONTENT_URI,
        WATCH_NEXT_MAP_PROJECTION,
        null,
        null,
        null,
      )
      ?.use {
        if (it.moveToFirst()) {
          do {
            val internalProviderId = it.getString(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX)
            if (internalProviderId == mediaId) {
              // Returning inside use still closes the cursor.
              return WatchNextProgram.fromCursor(it)
            }
          } while (it.moveToNext())
        }
      }

    return null
  }

  private fun createWatchNextProgram(
    videoSource: OriginTvVideoSource,
    duration: Int,
  ): WatchNextProgram.Builder {
    // An empty banner URL or deep link parses to an empty Uri, not null.
    val logo = Uri.parse(videoSource.bannerImageUrl)
    var deeplink = Uri.parse(videoSource.deepLink)
    // For example, "episode" maps to TYPE_TV_EPISODE, while any other value, such as "trailer",
    // falls back to TYPE_CLIP.
    val type =
      when (videoSource.contentType) {
        OriginTvVideoSource.MOVIE -> TvContractCompat.PreviewProgramColumns.TYPE_MOVIE
        OriginTvVideoSource.EPISODE -> TvContractCompat.PreviewProgramColumns.TYPE_TV_EPISODE
        else -> TvContractCompat.PreviewProgramColumns.TYPE_CLIP
      }
    val builder =
      WatchNextProgram.Builder()
        .setType(type)
        .setDurationMillis(duration)
        .setTitle(videoSource.title)
        .setDescription(videoSource.description)
        .setInternalProviderId(videoSource.mediaId)
        .setContentId(videoSource.mediaId)
        .setPosterArtUri(logo)
        .setIntentUri(deeplink)
    return builder
  }

  fun removeFromWatchNext(context: Context, mediaId: String) {
    // Does nothing when no row matches.
    findProgramByMediaId(context, mediaId)?.let { program ->
      this@WatchNextAdapter.removeProgram(context, program.id)
    }
  }
}
