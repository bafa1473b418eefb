/*
 * A static, read-only lookup table from module name to fully qualified class name.
 */
package tv.freewheel.staticlib.utils.renderermodule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A renderer module that comes as an FPK package.
 */
public class RemoteRendererModule {
    /** Module name to the renderer class linked into this library, used when a package lacks it. */
    public static final Map<String, String> STATIC_RENDERER_NAME;

    static {
        Map<String, String> names = new HashMap<String, String>();
        names.put("DisplayRenderer", "tv.freewheel.staticlib.renderers.display.DisplayRenderer");
        names.put("AdMobViewRenderer", "tv.freewheel.staticlib.renderers.admob.view.AdMobViewRenderer");
        names.put("AdMobInterstitialRenderer", "tv.freewheel.staticlib.renderers.admob.interstitial.AdMobInterstitialRenderer");
        // Wrapped read-only after filling, so any later put throws UnsupportedOperationException.
        STATIC_RENDERER_NAME = Collections.unmodifiableMap(names);
    }
}
