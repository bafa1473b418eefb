/*
 * Renders an HTML display ad in a WebView inside the slot's base layout. load reads the primary
 * asset content and the slot base, and reports EVENT_ERROR if either is missing. Otherwise it
 * parses the interaction and click-area params and reports EVENT_AD_LOADED. start posts showAd to
 * the main looper. showAd adds the WebView at slot size and, unless HTML interaction is enabled,
 * lays a plain View on top to catch taps as clicks. Navigations inside the WebView are also
 * reported as clicks, and page finish reports EVENT_AD_STARTED. Params are looked up under the
 * renderer namespace first, then without a prefix.
 */
package tv.freewheel.staticlib.renderers.display;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.staticlib.renderers.interfaces.ICreativeRendition;
import tv.freewheel.staticlib.renderers.interfaces.IRenderer;
import tv.freewheel.staticlib.renderers.interfaces.IRendererContext;

public class DisplayRenderer implements IRenderer, View.OnClickListener {
    private static final String CLASSTAG = "DisplayRenderer";
    private static final String NAMESPACE = "renderer.display";

    private IRendererContext rendererContext;
    private IConstants constants;
    private ISlot slot;
    private WebView contentView;
    private String adContent;
    private RelativeLayout slotBase;
    private int slotWidth;
    private int slotHeight;
    private View clickView;
    /**
     * These start at -1 until parseParameter runs. After a successful load they hold the tap area
     * in pixels: a value in (0, slot dimension], or the slot dimension itself.
     */
    private double clickWidth = -1;
    private double clickHeight = -1;
    /**
     * When true, the WebView receives taps directly and no click view is layered over it.
     */
    private boolean userInteractionEnabled = false;
    private WebViewClient webViewClient;

    public DisplayRenderer() {
        Log.i(CLASSTAG, FreeWheelVersion.RENDERER_VERSION);
    }

    public void load(IRendererContext rendererCntxt) {
        Log.d(CLASSTAG, "init");

        rendererContext = rendererCntxt;
        constants = rendererContext.getConstants();

        slot = rendererContext.getAdInstance().getSlot();
        slotBase = (RelativeLayout) slot.getBase();
        ICreativeRendition rendition = rendererContext.getAdInstance().getActiveCreativeRendition();
        String content = null;
        // A missing primary asset leaves content null, which is reported below as
        // ERROR_NULL_ASSET.
        if (rendition.getPrimaryCreativRenditionAsset() != null) {
            content = rendition.getPrimaryCreativRenditionAsset().getContent();
        }
        // Built during load, but attached only when showAd creates the WebView.
        webViewClient = new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Bundle info = new Bundle();
                info.putString(constants.INFO_KEY_ERROR_CODE(), constants.ERROR_UNKNOWN());
                info.putString(constants.INFO_KEY_ERROR_INFO(), description);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(constants.INFO_KEY_EXTRA_INFO(), info);
                rendererContext.dispatchEvent(constants.EVENT_ERROR(), map);
            }

            // EVENT_AD_STARTED is tied to the HTML finishing loading, not to start being called.
            public void onPageFinished(WebView view, String url) {
                rendererContext.dispatchEvent(constants.EVENT_AD_STARTED());
            }

            // Every navigation with a parseable URL is cancelled by returning true and reported as
            // a click. For hosts ending in the suffix checked below, the click carries
            // skipTracking in its extra info. For any other host, the URL is first stored as the
            // click-through URL. A MalformedURLException leaves the WebView to load the URL
            // itself, and no click is reported.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(CLASSTAG, "shouldOverrideUrlLoading " + url);
                boolean stopThisRequest = false;
                try {
                    URL requestURL = new URL(url);
                    String host = requestURL.getHost();
                    if (host.endsWith(".fwmrm.net")) {
                        Bundle info = new Bundle();
                        info.putBoolean("skipTracking", true);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put(constants.INFO_KEY_EXTRA_INFO(), info);
                        rendererContext.dispatchEvent(constants.EVENT_AD_CLICK(), map);
                    } else {
                        rendererContext.getAdInstance().setClickThroughURL(url, constants.EVENT_AD_CLICK());
                        rendererContext.dispatchEvent(constants.EVENT_AD_CLICK());
                    }
                    stopThisRequest = true;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return stopThisRequest;
            }
        };
        // Whitespace-only content counts as missing. It gets ERROR_NULL_ASSET with empty error
        // info, and EVENT_AD_LOADED is not sent.
        if (content == null || content.trim().equals("")) {
            Bundle info = new Bundle();
            info.putString(constants.INFO_KEY_ERROR_CODE(), constants.ERROR_NULL_ASSET());
            info.putString(constants.INFO_KEY_ERROR_INFO(), "");
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(constants.INFO_KEY_EXTRA_INFO(), info);
            rendererContext.dispatchEvent(constants.EVENT_ERROR(), map);
        } else {
            if (slotBase == null) {
                Bundle info = new Bundle();
                info.putString(constants.INFO_KEY_ERROR_CODE(), constants.ERROR_UNKNOWN());
                info.putString(constants.INFO_KEY_ERROR_INFO(), "can not get the slot base");
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(constants.INFO_KEY_EXTRA_INFO(), info);
                rendererContext.dispatchEvent(constants.EVENT_ERROR(), map);
            } else {
                // adContent and the parsed sizes are set only on this path, so showAd depends on
                // load having reached EVENT_AD_LOADED.
                adContent = content;
                parseParameter();
                rendererContext.dispatchEvent(constants.EVENT_AD_LOADED());
            }
        }

    }

    public void start() {
        Log.d(CLASSTAG, "start");

        // make sure on main ad thread.
        Handler mainVideoHandler = new Handler(rendererContext.getActivity().getMainLooper());
        // Android views belong to the UI thread, so creating and adding them is posted to the
        // activity's main looper.
        mainVideoHandler.post(showAd);
    }

    private Runnable showAd = new Runnable() {
        public void run() {
            Log.d(CLASSTAG, "will write content: " + adContent);
            clickView = new View(rendererContext.getActivity());
            clickView.setOnClickListener(DisplayRenderer.this);
            contentView = new WebView(rendererContext.getActivity());
            // JavaScript and plugins are enabled for the ad HTML, and the transparent background
            // lets the slot behind show through.
            contentView.getSettings().setJavaScriptEnabled(true);
            contentView.getSettings().setPluginsEnabled(true);
            contentView.setWebViewClient(webViewClient);
            contentView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            // With a null base URL and a null history URL, the ad HTML is loaded as an inline
            // text/html document.
            contentView.loadDataWithBaseURL(null,
                                            adContent,
                                            "text/html",
                                            "utf-8",
                                            null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(slotWidth, slotHeight);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            slotBase.addView(contentView, layoutParams);

            // The click view is added after the WebView, so it sits above it and takes taps within
            // its centred area, while taps outside still reach the WebView. For example, a 300px
            // slot with a click width of 80% gets a 240px-wide centred tap area.
            if (!userInteractionEnabled) {
                Log.d(CLASSTAG, "user can not interact with html content");
                RelativeLayout.LayoutParams clickLayoutParams =
                        new RelativeLayout.LayoutParams((int) clickWidth, (int) clickHeight);
                clickLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                clickLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                slotBase.addView(clickView, clickLayoutParams);
            }
        }
    };


    public void pause() {
        Log.d(CLASSTAG, "not supported");
    }

    public void resume() {
        Log.d(CLASSTAG, "not supported");
    }

    /**
     * Only EVENT_AD_STOPPED is reported here; the views stay in the slot until dispose removes
     * them.
     */
    public void stop() {
        rendererContext.dispatchEvent(constants.EVENT_AD_STOPPED());
    }

    public HashMap<String, String> getModuleInfo() {
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put("moduleType", "renderer");
        ret.put("requiredAPIVersion", FreeWheelVersion.FW_RDK_INTERFACE_VERSION);
        return ret;
    }

    public void onClick(View view) {
        Log.d(CLASSTAG, "clicked");
        rendererContext.dispatchEvent(constants.EVENT_AD_CLICK());
    }

    /**
     * Both duration and playhead report -1, as this renderer keeps no playback timeline.
     */
    public double getDuration() {
        return -1;
    }

    public double getPlayheadTime() {
        return -1;
    }

    /**
     * Removal is posted to the main looper, so it runs after a showAd posted earlier. Every child
     * of the slot base is removed, not only the views this renderer added. The field references
     * are dropped at once.
     */
    public void dispose() {
        if (slotBase != null) {
            Handler mainVideoHandler = new Handler(rendererContext.getActivity().getMainLooper());
            mainVideoHandler.post(new Runnable() {
                @Override
                public void run() {
                    slotBase.removeAllViews();
                }
            });
        }
        contentView = null;
        clickView = null;
    }

    /**
     * Accepts a Double or an Integer; any other type yields -1, which calculateTapAreaParam then
     * replaces with the slot size.
     */
    private double getDoubleValue(Object param) {
        double ret = -1;
        try {
            ret = ((Double) param).doubleValue();
        } catch (ClassCastException ce1) {
            try {
                ret = (double) (((Integer) param).intValue());
            } catch (ClassCastException ce2) {
            }
        }
        return ret;
    }

    // accepts an absolute dimension (number or numeric string) or a percentage string, e.g. "80%",
    // where 0 < percentage <= 100
    protected double calculateTapAreaParam(int slotParamValue, Object paramObject) {
        // return slotParamValue if the param is illegal.
        double clickAreaParamValue = -1;
        if (paramObject != null) {
            try {
                // A String is tried first. A non-string falls to getDoubleValue through the
                // ClassCastException, and an unparseable string leaves -1.
                String paramString = (String) paramObject;
                if (paramString.endsWith("%")) {
                    clickAreaParamValue = Double.valueOf(paramString.substring(0, paramString.length() - 1));
                    if (clickAreaParamValue <= 0 || clickAreaParamValue > 100) {
                        return slotParamValue;
                    }
                    // For example, slot width 400 and "80%" gives 0.8 * 400 = 320, while "0%" or
                    // "150%" gives the full 400.
                    return clickAreaParamValue * 1.0 / 100 * slotParamValue;
                } else {
                    clickAreaParamValue = Double.valueOf(paramString);
                }
            } catch (ClassCastException ce) {
                clickAreaParamValue = getDoubleValue(paramObject);
            } catch (NumberFormatException ne) {
            }
        }
        // Absolute values outside (0, slot size] fall back to the slot size. For a 400px slot, 500
        // or -1 gives 400, while 250 gives 250.
        if (clickAreaParamValue <= 0 || clickAreaParamValue > slotParamValue) {
            return slotParamValue;
        }
        return clickAreaParamValue;
    }

    private void parseParameter() {
        try {
            // parseBoolean defaults to false, so a missing or unrecognised value also leaves
            // interaction off.
            userInteractionEnabled = parseBoolean(constants.PARAMETER_DISPLAY_AD_HTML_CONTENT_CLICK_PROCESSING(), false);
        } catch (NoSuchMethodError noe) {
            // when run in older SDK, method that not implemented by SDK, we use
            // default value.
            Log.w(CLASSTAG, "run on FreeWheel SDK < 4.1");
            userInteractionEnabled = false;
        } catch (AbstractMethodError noe) {
            // when run in older SDK, method that not implemented by SDK, we use
            // default value.
            Log.w(CLASSTAG, "run on FreeWheel SDK < 4.1");
            userInteractionEnabled = false;
        }

        // The slot size is read here, at load time, and showAd uses these values even if the slot
        // is resized later.
        slotWidth = slot.getWidth();
        slotHeight = slot.getHeight();

        Object widthParamObject = getNamespacedParam(constants.PARAMETER_CLICK_VIEW_WIDTH());
        clickWidth = calculateTapAreaParam(slotWidth, widthParamObject);
        Object heightParamObject = getNamespacedParam(constants.PARAMETER_CLICK_VIEW_HEIGHT());
        clickHeight = calculateTapAreaParam(slotHeight, heightParamObject);
    }

    private String getNamespacedParamStr(String paramNameWithoutNamespace) {
        return (String) getNamespacedParam(paramNameWithoutNamespace);
    }

    private Object getNamespacedParam(String paramNameWithoutNamespace) {
        // The namespaced key, renderer.display plus the name, is tried first; a null result falls
        // back to the bare name.
        Object value = rendererContext.getParameter(NAMESPACE + '.' + paramNameWithoutNamespace);
        if (value == null) {
            value = rendererContext.getParameter(paramNameWithoutNamespace);
        }
        return value;
    }

    /**
     * The value is trimmed and compared case-insensitively: true/on/yes or false/off/no. Any other
     * text, or a missing param, gives defaultValue. getNamespacedParamStr casts to String, so a
     * non-String value throws ClassCastException.
     */
    public Boolean parseBoolean(String paramName, Boolean defaultValue) {
        String rawParamValue = getNamespacedParamStr(paramName);
        Boolean ret = defaultValue;
        if (rawParamValue != null) {
            rawParamValue = rawParamValue.trim().toLowerCase();
            if (rawParamValue.equals("true") || rawParamValue.equals("on") || rawParamValue.equals("yes")) {
                ret = true;
            } else if (rawParamValue.equals("false") || rawParamValue.equals("off") || rawParamValue.equals("no")) {
                ret = false;
            }
        }
        return ret;
    }
}
