package com.valdano.android.videoplayer.playable

import com.valdano.android.videoplayer.PlayerError
import com.valdano.android.videoplayer.PlayerManager

/**
 * PlayerManager status listener interface definition.
 */
interface PlayerManagerStatusListener {
    /**
     * [PlayerManager] calls this right before attempting to initialize a [Player].
     */
    fun onInitializeStart(playerManager: PlayerManager)

    /**
     * [PlayerManager] calls this right after the [Player] it is managing has successfully initialized.
     */
    fun onInitializeComplete(playerManager: PlayerManager)

    /**
     * [PlayerManager] calls this right before attempting to resolve/process a [PlayablePromise].
     */
    fun onPlayableProcessStart(playerManager: PlayerManager)

    /**
     * [PlayerManager] calls this after a [Playable] has successfully been resolved/processed.
     */
    fun onPlayableProcessComplete(playerManager: PlayerManager, playable: Playable)

    /**
     * [PlayerManager] calls this when a [PlayablePromise] resolution/processing has encountered an error.
     */
    fun onPlayableProcessError(playerManager: PlayerManager, error: PlayerError)

    /**
     * [PlayerManager] calls this right before attempting to process the [Player] it is managing.
     */
    fun onPlayerProcessStart(playerManager: PlayerManager)

    /**
     * [PlayerManager] calls this after the [Player] it is managing has successfully processed.
     */
    fun onPlayerProcessComplete(playerManager: PlayerManager)

    /**
     * [PlayerManager] calls this when [Player] processing has encountered an error.
     */
    fun onPlayerProcessError(playerManager: PlayerManager, error: PlayerError)

    /**
     * [PlayerManager] calls this when playback starts.
     */
    fun onPlaybackStart(playerManager: PlayerManager)

    /**
     * [PlayerManager] calls this when [Player] has encountered an error.
     */
    fun onPlaybackError(playerManager: PlayerManager, error: PlayerError)

    /**
     * [PlayerManager] calls this when playback completes.
     */
    fun onPlaybackComplete(playerManager: PlayerManager)

    /**
     * [PlayerManager] calls this before the [Player] is fully destroyed.
     */
    fun onPlayerDestroyStart(playerManager: PlayerManager)

    /**
     * [PlayerManager] calls this after the current [Player] has been fully destroyed.
     */
    fun onPlayerDestroyComplete(playerManager: PlayerManager)
}
