/*
 * Named environments, each carrying its own endpoint prefix string.
 */
package com.pelmera.psm.utility.model

enum class Environment(val endpointPrefix: String) {
    PROD(""),
    TEST("test."),
    DEV("dev.")
}
