package com.pelmera.psm

/**
 * Production implementation of [PsmDependencyProvider]
 * if you are using this, that means your app is going to production on our prod :)
 */
internal class ProductionDependencyProvider : PsmDependencyProvider
