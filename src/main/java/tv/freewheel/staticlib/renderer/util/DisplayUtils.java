/*
 * Both conversions use the display's density factor and round to the nearest int.
 */
package tv.freewheel.staticlib.renderer.util;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels for the context's display.
 */
public class DisplayUtils {
    public static int pixelToDp(Context context, int pixels) {
        // Example: at density 2.0, 75 pixels give 37.5, rounded to 38 dp; converting 38 dp back
        // gives 76 pixels.
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
