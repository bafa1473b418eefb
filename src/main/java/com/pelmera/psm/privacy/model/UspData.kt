/*
 * Pairs a USP string with the version read from its first character.
 */
package com.pelmera.psm.privacy.model

data class UspData(
    val uspString: String,
    val version: Int
)
