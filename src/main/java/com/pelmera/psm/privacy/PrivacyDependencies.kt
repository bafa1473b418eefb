/*
 * Exposes the privacy SDK contract to code that needs privacy handling.
 */
package com.pelmera.psm.privacy

interface PrivacyDependencies {
    val privacySdk: PrivacySdkContract
}
