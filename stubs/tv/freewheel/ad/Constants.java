/*
 * Stand-in for the FreeWheel SDK's constants (tv.freewheel.ad.interfaces.IConstants), which aren't
 * served: the values an ad context hands out through getConstants().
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

    public String EVENT_REQUEST_COMPLETE() { return "onRequestComplete"; }
    public String EVENT_SLOT_STARTED() { return "onSlotStarted"; }
    public String EVENT_SLOT_ENDED() { return "onSlotEnded"; }
    public String EVENT_AD_IMPRESSION() { return "defaultImpression"; }
    public String EVENT_AD_IMPRESSION_END() { return "adEnd"; }

    public String INFO_KEY_SUCCESS() { return "success"; }
    public String INFO_KEY_CUSTOM_ID() { return "customId"; }
    public String INFO_KEY_AD_ID() { return "adId"; }
    public String INFO_KEY_URL() { return "url"; }

    public String ADUNIT_PREROLL() { return "preroll"; }
    public String ADUNIT_MIDROLL() { return "midroll"; }
    public int TIME_POSITION_CLASS_MIDROLL() { return 2; }

    public int ID_TYPE_CUSTOM() { return 1; }
    public int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() { return 1; }
    public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return 0; }

    public int VIDEO_STATE_PLAYING() { return 1; }
    public int VIDEO_STATE_PAUSED() { return 2; }
    public int VIDEO_STATE_STOPPED() { return 3; }
    public int VIDEO_STATE_COMPLETED() { return 4; }
}
