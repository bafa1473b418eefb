package com.pelmera.psm

/**
 * Reported through the init completion when geolocation gave no country.
 */
class UnableToGetLocationException : Exception("Unable to get the location of this device.")
