package com.pelmera.psm.utility.model

/**
 * The properties of a telemetry event; each kind is a subclass, written by its runtime class.
 */
abstract class EventProperties
