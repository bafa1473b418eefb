/*
 * Renders an AdMob interstitial for a slot. doLoadWhenParamsValid sets the publisher id, builds an
 * InterstitialAd with a listener, and posts the ad request to the activity's main looper. The
 * listener then reports EVENT_AD_LOADED, or fails with no ad. run shows the loaded interstitial,
 * dispatches EVENT_AD_STARTED and registers an activity callback listener, so EVENT_AD_STOPPED is
 * sent when the host activity resumes after the full-screen ad. dispose detaches both listeners,
 * which also disarms any late activity callback.
 */
package tv.freewheel.staticlib.renderers.admob.interstitial;

import android.os.Handler;
import android.util.Log;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.InterstitialAd;
import com.admob.android.ads.InterstitialAdListener;

import tv.freewheel.staticlib.renderers.admob.AdMobBaseAdRenderer;
import tv.freewheel.staticlib.renderers.interfaces.IActivityCallbackListener;
import tv.freewheel.staticlib.renderers.interfaces.IRenderer;

public class AdMobInterstitialRenderer extends AdMobBaseAdRenderer implements IRenderer, Runnable {
    protected static final String CLASSTAG = "AdMobInterstitialRenderer";
    
    private InterstitialAd interstitialAd;
    private InterstitialAdListener adListener;
    private IActivityCallbackListener activityCallbackListener;
    
    /**
     * Posted from doLoadWhenParamsValid only after interstitialAd has been assigned, since
     * requestAd is called on that field when the main looper runs it.
     */
    private Runnable loadAd = new Runnable() {
        
        @Override
        public void run() {
            Log.d(CLASSTAG, "loadAd run");
            interstitialAd.requestAd(context.getActivity());
        }
        
    };
    
    @Override
    protected void doLoadWhenParamsValid() {
        Log.d(CLASSTAG, "doLoadWhenParamsValid");

        // Clicks are declared off as a renderer capability; this renderer never dispatches
        // EVENT_AD_CLICK itself.
        context.setRendererCapability(this.constants.EVENT_AD_CLICK(), 
                                      this.constants.CAPABILITY_STATUS_OFF());
        
        // A rejected publisher id becomes an ERROR_INVALID_VALUE failure, and load returns before
        // any ad object is built. interstitialAd then stays null, and run later does nothing.
        try {
            AdManager.setInterstitialPublisherId(this.params.publisherId);
        } catch (IllegalArgumentException ie) {
            failWithError(this.constants.ERROR_INVALID_VALUE(), ie.getMessage());
            return;
        }
        
        this.adListener = new InterstitialAdListener() {
            
            public void onReceiveInterstitial(InterstitialAd interstitial) {
                Log.i(CLASSTAG, "onReceiveInterstitial");
                context.dispatchEvent(constants.EVENT_AD_LOADED());
            }
            
            public void onFailedToReceiveInterstitial(InterstitialAd interstitial) {
                Log.e(CLASSTAG, "onFailedToReceiveInterstitial");
                failWhenNoAd();
            }
            
        };
        // Keywords and the search query are passed on only when configured; absent params leave
        // the SDK's own defaults.
        this.interstitialAd = new InterstitialAd(getInterstitialType(this.params.interstitialType, this.slot.getTimePositionClass()),
                                                 this.adListener);
        if (this.params.keywords != null) {
            interstitialAd.setKeywords(this.params.keywords);
        }
        if (this.params.searchString != null) {
            interstitialAd.setSearchQuery(this.params.searchString);
        }
        
        // make sure on main ad thread.
        Handler mainVideoHandler = new Handler(this.context.getActivity().getMainLooper());
        mainVideoHandler.post(this.loadAd);
    }

    @Override
    public void run() {
        Log.d(CLASSTAG, "showAd run");
        try {
            // A null ad means load stopped early, so run returns without dispatching any event.
            if (this.interstitialAd != null) {
                // show ad, use AdMob API to listen to ad event
                this.interstitialAd.show(this.context.getActivity());
                this.context.dispatchEvent(this.constants.EVENT_AD_STARTED());
                // Each run replaces the field with a new listener. The identity check in the
                // callback lets only the most recently registered listener end the slot, and once
                // dispose nulls the field, no listener does.
                this.activityCallbackListener = new IActivityCallbackListener() {
                    @Override
                    public void onActivityCallback(int activityCallback) {
                        Log.d(CLASSTAG, "onActivityStateChange " + activityCallback);
                        if (activityCallback == constants.ACTIVITY_CALLBACK_RESUME()
                                && activityCallbackListener == this) {
                            Log.i(CLASSTAG, "context activity resumed, slot has ended");
                            context.dispatchEvent(constants.EVENT_AD_STOPPED());
                        }
                    }
                };
                this.context.addOnActivityCallbackListener(this.activityCallbackListener);
            }
        } catch (RuntimeException re) {
            Log.e(CLASSTAG, "run, got error when show AdMob Interstitial ad " + re.getMessage());
            this.context.dispatchEvent(this.constants.EVENT_AD_STOPPED());
        }
    }
    
    @Override
    public void stop() {
        Log.d(CLASSTAG, "stop");
        super.stop();
    }

    @Override
    public void dispose() {
        Log.d(CLASSTAG, "dispose");
        super.dispose();
        // Clearing the SDK listener keeps late receive or fail callbacks from reaching the
        // context.
        if (this.interstitialAd != null) {
            interstitialAd.setListener(null);
        }
        this.adListener = null;
        this.activityCallbackListener = null;
    }


    /*
     * An explicitly configured interstitial type wins; otherwise the type is
     * derived from the slot's time position class, defaulting to SCREEN_CHANGE.
     */
    private InterstitialAd.Event getInterstitialType(InterstitialAd.Event interstitialTypeParam, int timePositionClass) {
        InterstitialAd.Event ret;
        ret = InterstitialAd.Event.SCREEN_CHANGE;
        if (interstitialTypeParam != null) {
            ret = interstitialTypeParam;
        } else if (timePositionClass == this.constants.TIME_POSITION_CLASS_PREROLL()) {
            ret = InterstitialAd.Event.PRE_ROLL;
        } else if (timePositionClass == this.constants.TIME_POSITION_CLASS_POSTROLL()) {
            ret = InterstitialAd.Event.POST_ROLL;
        }
        Log.d(CLASSTAG, "getInterstitialType(" + interstitialTypeParam + "," + timePositionClass + "), returning " + ret);
        return ret;
    }
    
}
