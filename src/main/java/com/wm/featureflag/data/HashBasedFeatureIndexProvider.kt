/*
 * Maps a user ID and feature ID to a stable index from 0 to 99: their concatenation is SHA-256
 * hashed, hex-encoded, then reduced to decimal digits.
 */
package com.wm.featureflag.data

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal class HashBasedFeatureIndexProvider : FeatureIndexProvider {

    /**
     * Derives the index from the last two decimal digits of the hashed user ID and feature ID.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun getUserFeatureIndex(userId: String, featureId: String): Int {
        val hash = createHash(userId, featureId)
        // Ten hex characters are 40 bits and fit in a Long; e.g. "00000000FF" parses to 255.
        var hexString = hash.substring(0, 10).toLong(16).toString()
        val gt = hexString.length > 1
        // Takes the last two decimal digits, or the single digit below 10: 255 gives 55, 5 gives
        // 5.
        return hexString.slice(hexString.length - (if (gt) 2 else 1)..hexString.length - 1).toInt()
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun createHash(userId: String, salt: String): String {
        val digest = MessageDigest.getInstance(SHA_256)
        val tokenAndSalt = "$userId$salt"
        val hash = digest.digest(tokenAndSalt.toByteArray(Charsets.UTF_8))
        return bytesToHex(hash)
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking keeps bytes in 0..255 so each nibble indexes the table.
            val v: Int = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = HEX_ARRAY[v ushr 4]
            hexChars[j * 2 + 1] = HEX_ARRAY[v and 0x0F]
        }
        return String(hexChars)
    }

    companion object {
        private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()
        private const val SHA_256 = "SHA-256"
    }
}
