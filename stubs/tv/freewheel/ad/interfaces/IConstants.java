/*
 * Stand-in for the FreeWheel SDK's tv.freewheel.ad.interfaces.IConstants, which isn't served:
 * the constants the renderers read, as the SDK's methods returning them.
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
}
