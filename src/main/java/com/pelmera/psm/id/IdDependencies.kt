/*
 * Exposes the ID SDK and identity registrar to other modules.
 */
package com.pelmera.psm.id

interface IdDependencies {
    val idSdk: IdSdkContract
    val idRegistrar: IdentityRegistrar
}
