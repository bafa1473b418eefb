/*
 * Two values, one for each path by which a flag configuration can be loaded.
 */
package com.wm.featureflag.model

/**
 * Where a loaded configuration came from: the network, or the copy saved after the last fetch.
 */
enum class FlagConfigurationSource {
    REMOTE,
    CACHED
}
