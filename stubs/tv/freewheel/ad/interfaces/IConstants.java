/*
 * Stand-in for the FreeWheel SDK's tv.freewheel.ad.interfaces.IConstants, which isn't served:
 * the constants the renderers and the player's FreeWheel ad managers read, as the SDK's methods
 * returning them. (Shared: the renderers' members first, then the ad managers'.)
 */
package tv.freewheel.ad.interfaces;

public interface IConstants {
    String EVENT_AD_LOADED();
    String EVENT_AD_STARTED();
    String EVENT_AD_STOPPED();
    String EVENT_AD_CLICK();
    String EVENT_ERROR();

    String ERROR_UNKNOWN();
    String ERROR_NULL_ASSET();
    String ERROR_INVALID_VALUE();
    String ERROR_MISSING_PARAMETER();
    String ERROR_NO_AD_AVAILABLE();

    String INFO_KEY_ERROR_CODE();
    String INFO_KEY_ERROR_INFO();
    String INFO_KEY_EXTRA_INFO();
    String INFO_KEY_MODULE_TYPE();
    String MODULE_TYPE_RENDERER();

    String PARAMETER_CLICK_VIEW_WIDTH();
    String PARAMETER_CLICK_VIEW_HEIGHT();
    String PARAMETER_DISPLAY_AD_HTML_CONTENT_CLICK_PROCESSING();

    int CAPABILITY_STATUS_OFF();
    int ACTIVITY_CALLBACK_RESUME();
    int TIME_POSITION_CLASS_PREROLL();
    int TIME_POSITION_CLASS_POSTROLL();

    // used by the player's FreeWheel ad managers
    String EVENT_REQUEST_COMPLETE();
    String EVENT_SLOT_STARTED();
    String EVENT_SLOT_ENDED();
    String EVENT_AD_IMPRESSION();
    String EVENT_AD_IMPRESSION_END();

    String INFO_KEY_SUCCESS();
    String INFO_KEY_CUSTOM_ID();
    String INFO_KEY_AD_ID();
    String INFO_KEY_URL();

    String ADUNIT_PREROLL();
    String ADUNIT_MIDROLL();
    int TIME_POSITION_CLASS_MIDROLL();

    int ID_TYPE_CUSTOM();
    int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED();
    int VIDEO_ASSET_DURATION_TYPE_EXACT();

    int VIDEO_STATE_PLAYING();
    int VIDEO_STATE_PAUSED();
    int VIDEO_STATE_STOPPED();
    int VIDEO_STATE_COMPLETED();
}
