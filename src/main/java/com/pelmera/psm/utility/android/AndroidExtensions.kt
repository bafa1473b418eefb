package com.pelmera.psm.utility.android

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager.FEATURE_LEANBACK
import com.pelmera.psm.utility.android.AndroidConstants.Companion.AMAZON_FIRE_TV
import com.pelmera.psm.utility.android.AndroidConstants.Companion.PLATFORM_ANDROID
import com.pelmera.psm.utility.android.AndroidConstants.Companion.PLATFORM_ANDROID_TV
import com.pelmera.psm.utility.android.AndroidConstants.Companion.PLATFORM_FIRE_TV

/**
 * True only when applicationInfo is present and its FLAG_DEBUGGABLE bit is set.
 */
fun Context.isDebuggableApp(): Boolean =
    (applicationInfo != null && (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0))

/**
 * Obtains the platform name of this device.
 *
 * @return The platform name.
 * Can be "Fire TV", "Android TV", or "Android" (for handheld android devices).
 */
fun Context.getPlatformName(): String {
    val pm = packageManager

    // Fire TV is checked before leanback, so a device reporting both features is labelled "Fire
    // TV".
    return when {
        pm.hasSystemFeature(AMAZON_FIRE_TV) -> PLATFORM_FIRE_TV
        pm.hasSystemFeature(FEATURE_LEANBACK) -> PLATFORM_ANDROID_TV
        else -> PLATFORM_ANDROID
    }
}

/**
 * True for Fire TV or leanback devices, the same two features that make getPlatformName return a
 * TV label.
 */
fun Context.isConnectedDevice(): Boolean =
    with(packageManager) {
        hasSystemFeature(AMAZON_FIRE_TV) || hasSystemFeature(FEATURE_LEANBACK)
    }
