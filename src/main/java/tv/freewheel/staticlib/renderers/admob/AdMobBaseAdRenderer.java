/*
 * Adapts AdMob ads to the renderer interface. load() stores the context, reads its constants and
 * slot, and parses and validates the renderer.admob parameters. On success it pushes the publisher
 * ID and any targeting and test settings into AdManager's static configuration, then calls the
 * doLoadWhenParamsValid() hook that subclasses fill in. Parameter and publisher ID failures are
 * reported through failWithError() as error events on the context. start() and dispose() read the
 * context stored by load(), so load() must run first, and both hand their UI work to the
 * activity's main looper.
 */
package tv.freewheel.staticlib.renderers.admob;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.admob.android.ads.AdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.staticlib.renderers.interfaces.IRenderer;
import tv.freewheel.staticlib.renderers.interfaces.IRendererContext;

public class AdMobBaseAdRenderer implements IRenderer, Runnable {
    protected static final String CLASSTAG = "AdMobBaseAdRenderer";
    /**
     * Layout holding the ad views; it is never assigned here, and dispose() posts work only when a
     * subclass has set it.
     */
    protected RelativeLayout slotBase;
    protected IConstants constants;
    protected IRendererContext context;
    protected ISlot slot;
    protected Parameters params;

    
    public AdMobBaseAdRenderer() {
        Log.i(CLASSTAG, FreeWheelVersion.RENDERER_VERSION);
    }
    
    @Override
    public void load(IRendererContext context) {
        Log.d(CLASSTAG, "load");
        this.context = context;
        constants = context.getConstants();
        slot = context.getAdInstance().getSlot();
        params = Parameters.parseParameters(context);
        
        if (params.validate()) {
            try {
                // AdManager settings are static, so they apply to every AdMob request in the
                // process. If the ID is rejected, the error is dispatched and load() returns
                // before any other setting or the subclass hook runs.
                AdManager.setPublisherId(params.publisherId);
            }
            catch (IllegalArgumentException e) {
                failWithError(constants.ERROR_INVALID_VALUE(), e.getMessage());
                return;
            }
            
            if (params.dateOfBirth != null) {
                AdManager.setBirthday(params.dateOfBirth);
            }
            if (params.gender != null) {
                AdManager.setGender(params.gender);
            }
            if (params.postalCode != null) {
                AdManager.setPostalCode(params.postalCode);
            }
            if (params.testDeviceIds != null && !params.testDeviceIds.isEmpty()) {
                // The list is copied so that appending "emulator" leaves params.testDeviceIds
                // unchanged; for example, ["abc"] is sent as ["abc", "emulator"]. An empty list
                // skips this block, so no test devices are set.
                List<String> testList = new ArrayList<String>(params.testDeviceIds);
                testList.add("emulator");

                Log.i(CLASSTAG, "set test device ids " + testList.toString());
                AdManager.setTestDevices(testList.toArray(new String[0]));
            }
            if (params.testAction != null) {
                Log.i(CLASSTAG, "set test action to " + params.testAction);
                AdManager.setTestAction(params.testAction);
            }
            
            doLoadWhenParamsValid();
        }
        else {
            // All validation messages go out as one comma-joined string, such as "publisherId is
            // null".
            failWithError(constants.ERROR_MISSING_PARAMETER(), TextUtils.join(",", params.errors));
        }
    }
    
    /**
     * Called by load() once the parameters are valid; subclasses load the ad here.
     */
    protected void doLoadWhenParamsValid() {}
    
    /**
     * Allows use of location when the context has one, then posts run() to the main thread.
     */
    @Override
    public void start() {
        Log.d(CLASSTAG, "start");
        if (context.getLocation() != null) {
            AdManager.setAllowUseOfLocation(true);
        }
        
        // run() is queued, not called, so it executes later on the main thread after start() has
        // returned.
        Handler mainVideoHandler = new Handler(context.getActivity().getMainLooper());
        mainVideoHandler.post(this);
    }
    
    /**
     * Runs on the main thread after start().
     */
    @Override
    public void run() {    
    }

    
    @Override
    public void pause() {    
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void dispose() {
        if (slotBase != null) {
            // Removal is deferred the same way, so the views are still attached when dispose()
            // returns.
            Handler mainVideoHandler = new Handler(context.getActivity().getMainLooper());
            mainVideoHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Views must be removed on the main thread.
                    slotBase.removeAllViews();
                }
            });
        }
    }

    @Override
    public HashMap<String, String> getModuleInfo() {
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put(constants.INFO_KEY_MODULE_TYPE(), constants.MODULE_TYPE_RENDERER());   
        ret.put("requiredAPIVersion", FreeWheelVersion.RENDERER_VERSION);
        return ret;
    }

    @Override
    public double getDuration() {
        // -1 reports that no duration or playhead time is known.
        return -1;
    }

    @Override
    public double getPlayheadTime() {
        return -1;
    }
    
    protected void failWithError(String errorCode, String errorMessage) {
        // String.valueOf logs a null message as the text "null"; the Bundle below still receives
        // the original value.
        Log.e(CLASSTAG, String.valueOf(errorMessage));
        Bundle info = new Bundle();
        info.putString(constants.INFO_KEY_ERROR_CODE(), errorCode);
        info.putString(constants.INFO_KEY_ERROR_INFO(), errorMessage);

        HashMap<String, Object> map = new HashMap<String, Object>();
        // Listeners find the code and message inside a Bundle nested under the extra-info key, not
        // as top-level map entries.
        map.put(constants.INFO_KEY_EXTRA_INFO(), info);
        context.dispatchEvent(constants.EVENT_ERROR(), map);
    }
    
    /**
     * Fail with the no-ad-available error code.
     */
    protected void failWhenNoAd() {
        failWithError(constants.ERROR_NO_AD_AVAILABLE(), "Failed to receive ad from AdMob");
    }
}
