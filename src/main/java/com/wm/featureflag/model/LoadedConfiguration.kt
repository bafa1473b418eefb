/*
 * Pairs a parsed flag configuration with the source it was loaded from.
 */
package com.wm.featureflag.model

data class LoadedConfiguration(val source: FlagConfigurationSource, val configuration: FlagConfiguration)
