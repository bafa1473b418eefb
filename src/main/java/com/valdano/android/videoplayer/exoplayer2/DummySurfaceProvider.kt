/*
 * Decides once, at construction, whether to build a placeholder surface: it stays null below
 * Android M, on devices DeviceUtil.isFireFourK matches, or when secure output is requested but
 * unsupported.
 */
package com.valdano.android.videoplayer.exoplayer2

import android.content.Context
import android.os.Build
import com.google.android.exoplayer2.video.PlaceholderSurface as DummySurface
import com.valdano.android.util.DeviceUtil

class DummySurfaceProvider(ctx: Context, secure: Boolean) {
  val dummySurface: DummySurface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DeviceUtil.isFireFourK(ctx)) {
    if (!secure || DummySurface.isSecureSupported(ctx)) {
      DummySurface.newInstanceV17(ctx, secure)
    } else {
      null
    }
  }
  else {
    null
  }
}
