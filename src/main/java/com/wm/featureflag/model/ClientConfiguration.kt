package com.wm.featureflag.model

/**
 * Client configuration parameters.
 *
 * @property configUrl URL for fetching the feature configuration.
 * @property targetingProperties Optional Map to use for targeting.
 * @property userId Optional id used for cohort stickiness.
 * @property configPollingIntervalInSeconds Interval (in seconds) for polling the config URL; default is 600 (10 minutes).
 *
 */
data class ClientConfiguration(
    val configUrl: String,
    val userId: String? = null,
    val targetingProperties: Map<String, String> = emptyMap(),
    val configPollingIntervalInSeconds: Long = 600
) {
    /**
     * Secondary constructors let Java callers supply only targeting properties or only a user id,
     * since default arguments are not visible to Java without JvmOverloads.
     */
    constructor(configUrl: String, targetingProperties: Map<String, String>): this(configUrl, null, targetingProperties)
    constructor(configUrl: String, userId: String): this(configUrl, userId, emptyMap())
}
