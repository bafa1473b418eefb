/*
 * Holds a system feature name used to detect Fire TV, and the platform labels that get reported.
 */
package com.pelmera.psm.utility.android

class AndroidConstants {
    companion object {
        const val AMAZON_FIRE_TV = "amazon.hardware.fire_tv"
        const val PLATFORM_ANDROID = "Android"
        const val PLATFORM_ANDROID_TV = "Android TV"
        const val PLATFORM_FIRE_TV = "Fire TV"
    }
}
