/*
 * Gson-mapped records for a media JSON response, where the "media" object becomes a two-level
 * string-keyed map of DrmInfo, each holding segment, caption and metadata lists.
 */
package com.valdano.android.videoplayer.playable.media_json.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable since Gson leaves absent keys null, so callers must check each.
 */
data class MediaResponse(
    val mediaId: String?,
    val network: String?,
    val type: String?,
    @SerializedName("media")
    val platforms: Map<String, Map<String, DrmInfo>>?,
    val airingIds: List<String>?,
    val error: Error?
) {
    data class DrmInfo(
        val url: String?,
        val secureUrl: String?,
        val assetId: String?,
        val adType: String?,
        val contentSegments: List<ContentSegment>?,
        val playlistProtection: String?,
        val totalRuntime: Double?,
        val captions: List<Caption>?,
        val contentMetadata: List<ContentMetadata>?,
        val isAVMUX: Boolean?
    )

    data class ContentSegment(
        val segmentIdx: Int?,
        val start: Double?,
        val duration: Double?
    )

    data class Caption(
        val type: String?,
        val location: String?,
        val language: String?
    )

    data class ContentMetadata(
        val type: String?,
        val start: Double?,
        val duration: Double?
    )

    /**
     * This nested name shadows kotlin.Error inside MediaResponse, so the error field uses it.
     */
    data class Error(
        val code: Int?,
        val error: String?
    )
}
