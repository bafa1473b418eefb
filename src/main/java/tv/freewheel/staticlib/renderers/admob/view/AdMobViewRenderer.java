/*
 * Renders an AdMob banner view inside a slot. Load reports EVENT_AD_LOADED at once. run then
 * builds the AdView from the params and attaches a listener: on the first ad it adds the view,
 * centred, into the slot's base layout and dispatches EVENT_AD_STARTED; on failure it fails with
 * no ad. Clicks are caught by a View click listener and reported at most once per ad, because the
 * gotFirstClick flag is reset on each refreshed ad. stop and dispose clean up the AdView.
 */
package tv.freewheel.staticlib.renderers.admob.view;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;

import tv.freewheel.staticlib.renderer.util.DisplayUtils;
import tv.freewheel.staticlib.renderers.admob.AdMobBaseAdRenderer;
import tv.freewheel.staticlib.renderers.interfaces.IRenderer;

public class AdMobViewRenderer extends AdMobBaseAdRenderer implements IRenderer {
    protected static final String CLASSTAG = "AdMobViewRenderer";
    
    private AdView adView;
    /**
     * Shared by the click listener and the ad listener; true once EVENT_AD_CLICK has been sent for
     * the ad currently shown.
     */
    private boolean gotFirstClick = false;
    
    @Override
    protected void doLoadWhenParamsValid() {
        Log.d(CLASSTAG, "doLoadWhenParamsValid");
        
        // Nothing is fetched here, so receipt of an ad, or failure to get one, arrives only
        // through the listener set in run.
        context.dispatchEvent(constants.EVENT_AD_LOADED());
    }

    @Override
    public void run() {
        Log.d(CLASSTAG, "showAd run");
        this.adView = new AdView(context.getActivity());
        
        // A value of 0 counts as unset and the AdView keeps its own default; the two text colours
        // follow the same rule.
        if (params.backgroundColor != 0) {
            adView.setBackgroundColor(params.backgroundColor);
        }
        if (params.primaryTextColor != 0) {
            adView.setPrimaryTextColor(params.primaryTextColor);
        }
        if (params.secondaryTextColor != 0) {
            adView.setSecondaryTextColor(params.secondaryTextColor);
        }
        if (params.keywords != null) {
            adView.setKeywords(params.keywords);
        }
        if (params.searchString != null) {
            adView.setSearchQuery(params.searchString);
        }
        // Only positive intervals are passed on; zero or a negative value leaves the view's own
        // refresh behaviour.
        if (params.requestInterval > 0) {
            adView.setRequestInterval(params.requestInterval);
        }
        
        this.adView.setAdListener(new AdListener() {
            
            // A refreshed ad is a new ad, so the next click on it is reported again.
            public void onReceiveRefreshedAd(AdView ad) {
                Log.d(CLASSTAG, "AdListener, onReceiveRefreshedAd");
                gotFirstClick = false;
            }
            
            public void onReceiveAd(AdView ad) {
                Log.d(CLASSTAG, "AdListener, onReceiveAd");
                // the ad request succeeded: add the AdMob view into the slot base view container,
                // sized from the slot size.
                slotBase = (RelativeLayout)slot.getBase();
                RelativeLayout.LayoutParams layoutParams;
                // Slots narrower than 320dp get a fixed 320x48dp view instead of the slot size. A
                // 300dp-wide slot therefore gets 320x48dp, centred and wider than the slot, while
                // a 400dp slot gets exactly its own width and height.
                if (DisplayUtils.pixelToDp(context.getActivity(), slot.getWidth()) < 320) {
                    Log.w(CLASSTAG, "AdMob requires at least 320dp to display view ad, but the slot width is only " + 
                            DisplayUtils.pixelToDp(context.getActivity(), slot.getWidth()) + 
                            "dp. Will use " + 
                            DisplayUtils.dpToPixel(context.getActivity(), 320) + 
                            "x" + 
                            DisplayUtils.dpToPixel(context.getActivity(), 48) + " here.");
                    layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPixel(context.getActivity(), 320), 
                                                                   DisplayUtils.dpToPixel(context.getActivity(), 48));
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(slot.getWidth(), slot.getHeight());
                }
                Log.d(CLASSTAG, "showAd, slot wxh are " + slot.getWidth() + "x" + slot.getHeight());
                // center the ad view
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                Log.d(CLASSTAG, "add adView to slot base");
                // Refreshed ads arrive through onReceiveRefreshedAd, which leaves the layout
                // alone, so the view is added only from this callback.
                slotBase.addView(adView, layoutParams);
                slotBase.requestLayout();
                Log.d(CLASSTAG, "slotBase wxh is " + slotBase.getWidth() + "x" + slotBase.getHeight());
                Log.d(CLASSTAG, "adView wxh is " + adView.getWidth() + "x" + adView.getHeight());
                Log.d(CLASSTAG, "adView measured wxh is " + adView.getMeasuredWidth() + "x" + adView.getMeasuredHeight());
                Log.d(CLASSTAG, "adView hasAd is " + adView.hasAd());
                // send ad started event
                Log.i(CLASSTAG, "onReceiveAd, Send ad impression");
                // EVENT_AD_STARTED is sent only after the view is in the layout.
                context.dispatchEvent(constants.EVENT_AD_STARTED());
            }
            
            // A failed refresh sends no event and leaves the current ad in place; only failure of
            // the initial ad ends the slot, through failWhenNoAd.
            public void onFailedToReceiveRefreshedAd(AdView ad) {
                Log.d(CLASSTAG, "AdListener, onFailedToReceiveRefreshedAd");
            }
            
            public void onFailedToReceiveAd(AdView ad) {
                Log.d(CLASSTAG, "AdListener, onFailedToReceiveAd");
                failWhenNoAd();
            }
        });
        
        // use OnClickListener to listen to ad clicked callback
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(CLASSTAG, "OnClickListener, onClick");
                // Further clicks on the same ad are dropped, so the click event is counted once
                // per ad.
                if (!gotFirstClick) {
                    Log.i(CLASSTAG, "OnClickListener, got 1st click event, send click callback");
                    gotFirstClick = true;
                    context.dispatchEvent(constants.EVENT_AD_CLICK());
                } else {
                    Log.i(CLASSTAG, "OnClickListener, got more than 1 click event, don't send click callback");
                }
            }
        });
    }
    
    @Override
    public void stop() {
        Log.d(CLASSTAG, "stop");
        super.stop();
        // adView is null if stop comes before run, and EVENT_AD_STOPPED is still dispatched in
        // that case.
        if (this.adView != null) {
            this.adView.cleanup();
        }
        this.context.dispatchEvent(this.constants.EVENT_AD_STOPPED());
    }
    
    @Override
    public void dispose() {
        Log.d(CLASSTAG, "dispose");
        super.dispose();
        // The ad listener is removed first, so late SDK callbacks cannot add the view to the slot
        // or dispatch events after dispose.
        if (this.adView != null) {
            this.adView.setAdListener(null);
            this.adView.cleanup();
        }
    }
    
}
