package com.pelmera.psm

import com.pelmera.psm.utility.model.Environment

/**
 * The public name of the SDK's [Environment] (PROD, TEST, DEV), which picks its endpoints.
 */
typealias PsmEnvironment = Environment
