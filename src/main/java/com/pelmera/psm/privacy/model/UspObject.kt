/*
 * Pairs a USP string with its ComScore value: 1 allows, 0 does not.
 */
package com.pelmera.psm.privacy.model

data class UspObject(
    val uspString : String,
    val comScore : Int
)
