/*
 * Stand-in for the FreeWheel SDK's constants (tv.freewheel.ad), which aren't served: the SDK hands
 * renderers an IConstants through their context; this one names each value after its constant.
 */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IConstants;

public class Constants implements IConstants {
    public String EVENT_AD_LOADED() { return "adLoaded"; }
    public String EVENT_AD_STARTED() { return "adStarted"; }
    public String EVENT_AD_STOPPED() { return "adStopped"; }
    public String EVENT_AD_CLICK() { return "adClick"; }
    public String EVENT_ERROR() { return "error"; }

    public String ERROR_UNKNOWN() { return "unknown"; }
    public String ERROR_NULL_ASSET() { return "nullAsset"; }
    public String ERROR_INVALID_VALUE() { return "invalidValue"; }
    public String ERROR_MISSING_PARAMETER() { return "missingParameter"; }
    public String ERROR_NO_AD_AVAILABLE() { return "noAdAvailable"; }

    public String INFO_KEY_ERROR_CODE() { return "errorCode"; }
    public String INFO_KEY_ERROR_INFO() { return "errorInfo"; }
    public String INFO_KEY_EXTRA_INFO() { return "extraInfo"; }
    public String INFO_KEY_MODULE_TYPE() { return "moduleType"; }
    public String MODULE_TYPE_RENDERER() { return "renderer"; }

    public String PARAMETER_CLICK_VIEW_WIDTH() { return "clickViewWidth"; }
    public String PARAMETER_CLICK_VIEW_HEIGHT() { return "clickViewHeight"; }
    public String PARAMETER_DISPLAY_AD_HTML_CONTENT_CLICK_PROCESSING() { return "htmlContentClickProcessing"; }

    public int CAPABILITY_STATUS_OFF() { return 0; }
    public int ACTIVITY_CALLBACK_RESUME() { return 2; }
    public int TIME_POSITION_CLASS_PREROLL() { return 1; }
    public int TIME_POSITION_CLASS_POSTROLL() { return 3; }
}
