package com.wm.featureflag

/**
 * Thrown when a requested flag is not in the loaded configuration.
 */
class FlagNotFoundException(message: String) : Exception(message)
