/*
 * Runs one FreeWheel ad request at a time and plays its slots as ad breaks. requestAd builds an ad
 * context through the delegate with custom and GDPR key values, lets the subclass add its temporal
 * slots, and submits. The context's events come back through onAdContextEvent, which passes the
 * slots of the subclass's time position class to onSlotsReady and turns impressions and slot ends
 * into break and ad reports. Subclasses start a break with playSlot or endEmptyBreak. stop
 * disposes the context and clears all slot and break state, and requestAd calls it before each new
 * request.
 */
package com.valdano.android.videoplayer.ads.freewheel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Plays FreeWheel ad slots for a PlayerManager: requests the slots of one kind through a
 * {@link FreewheelAdDelegate} and reports each break and ad to the request's listener and to the
 * ad playback listener set on this manager.
 */
public abstract class FreewheelAdManager extends AdManager {

    /**
     * Timeout passed to submitRequest, in seconds.
     */
    private static final double REQUEST_TIMEOUT_SECONDS = 5;

    protected final FreewheelAdDelegate delegate;
    @Nullable private Activity activity;
    @Nullable private ViewGroup container;
    @Nullable private IAdContext adContext;
    @Nullable private IConstants constants;
    @Nullable private AdManager.AdPlaybackListener requestListener;
    /**
     * Never null; replaced by a new empty list on stop and on a failed request.
     */
    @NonNull private List<ISlot> slots = new ArrayList<>();
    @Nullable private ISlot currentSlot;
    @Nullable private AdInfo breakInfo;
    @Nullable private AdInfo adInfo;
    /**
     * Whether the current slot has been paused; it matters only while currentSlot is set.
     */
    private boolean paused;
    /**
     * Volume on a 0 to 100 scale, kept so that a context made later receives it. It is sent as a
     * fraction, e.g. 50 becomes 0.5.
     */
    private int volume = 100;

    private final IEventListener eventListener = new IEventListener() {
        @Override
        public void run(IEvent event) {
            onAdContextEvent(event);
        }
    };

    protected FreewheelAdManager(@NonNull FreewheelAdDelegate delegate) {
        this.delegate = delegate;
    }

    /** The kind of ads this manager plays. */
    @NonNull
    protected abstract AdInfo.AdType getAdType();

    /** The FreeWheel time position class of the slots this manager plays. */
    protected abstract int getTimePositionClass(@NonNull IConstants constants);

    /** Adds the temporal slots this manager requests. */
    protected abstract void addTemporalSlots(@NonNull IAdContext adContext, @NonNull AdMetadata adMetadata, long durationMillis);

    /** Called once the request has answered, with the slots of this manager's kind. */
    protected abstract void onSlotsReady(@NonNull List<ISlot> slots);

    public void setActivity(@Nullable Activity activity) {
        this.activity = activity;
        // A context that already exists gets the new activity too; later ones get it in requestAd.
        if (adContext != null) adContext.setActivity(activity);
    }

    @Override
    public void attach(ViewGroup containerView) {
        container = containerView;
    }

    @Override
    public void detach() {
        container = null;
    }

    @Override
    public void requestAd(AdMetadata adMetadata, long durationMillis, AdPlaybackListener adListener) {
        stop();
        requestListener = adListener;

        // The GDPR values are put after the custom values, so they replace any custom entry with
        // the same key.
        Map<String, Object> keyValues = new HashMap<>();
        if (getCustomRequestValues() != null) keyValues.putAll(getCustomRequestValues());
        String subjectTo = getGDPRSubjectTo(delegate.getContext());
        if (subjectTo != null) keyValues.put(GDPR_FW_SUBJECT_TO_KEY, subjectTo);
        String consent = getGDPRConsentString(delegate.getContext());
        if (consent != null) keyValues.put(GDPR_FW_CONSENT_KEY, consent);

        adContext = delegate.newAdContext(adMetadata.getAssetId(), durationMillis, keyValues);
        constants = adContext.getConstants();
        adContext.setActivity(activity);
        // The container is registered for display only when it is a FrameLayout.
        if (container instanceof FrameLayout) adContext.registerVideoDisplayBase((FrameLayout) container);
        adContext.setAdVolume(volume / 100f);
        addTemporalSlots(adContext, adMetadata, durationMillis);

        // The listeners are in place before submitRequest, so the request's completion is seen.
        for (String eventType : new String[]{constants.EVENT_REQUEST_COMPLETE(), constants.EVENT_AD_IMPRESSION(),
                constants.EVENT_AD_IMPRESSION_END(), constants.EVENT_SLOT_ENDED()}) {
            adContext.addEventListener(eventType, eventListener);
        }
        adContext.submitRequest(REQUEST_TIMEOUT_SECONDS);
    }

    private void onAdContextEvent(IEvent event) {
        // Events that arrive after stop, when the context is gone, are dropped.
        if (constants == null || adContext == null) return;
        String type = event.getType();

        if (type.equals(constants.EVENT_REQUEST_COMPLETE())) {
            // The success value is compared as text, so only a value whose string form is "true"
            // counts. A missing value reads "null" and fails.
            if (!"true".equals(String.valueOf(event.getData().get(constants.INFO_KEY_SUCCESS())))) {
                notifyAdError(new PlayerError(PlayerError.ErrorCode.AD_ERROR, "FreeWheel ad request failed"));
                slots = new ArrayList<>();
            } else {
                slots = adContext.getSlotsByTimePositionClass(getTimePositionClass(constants));
            }
            // A failed request still calls onSlotsReady, with an empty list, so the subclass can
            // end its break.
            onSlotsReady(slots);
        } else if (type.equals(constants.EVENT_AD_IMPRESSION()) && currentSlot != null) {
            adInfo = new AdInfo(getAdType());
            adInfo.setAdId(String.valueOf(event.getData().get(constants.INFO_KEY_AD_ID())));
            Object url = event.getData().get(constants.INFO_KEY_URL());
            adInfo.setClickThroughUrl(url != null ? url.toString() : null);
            // The break and ad indexes come from breakInfo and fall back to 0 without it; the
            // break count is the number of requested slots.
            adInfo.setAdBreakIndex(breakInfo != null ? breakInfo.getAdBreakIndex() : 0);
            adInfo.setAdBreakCount(slots.size());
            adInfo.setAdCount(currentSlot.getAdCount());
            adInfo.setAdIndex(breakInfo != null ? breakInfo.getAdIndex() : 0);
            // The per-ad duration is the slot's average, e.g. 30 s over 3 ads gives 10 s each.
            adInfo.setAdDurationSeconds(currentSlot.getTotalDuration() / currentSlot.getAdCount());
            adInfo.setTotalDurationSeconds(currentSlot.getTotalDuration());
            adInfo.setPositionSeconds(currentSlot.getPlayheadTime());
            if (container != null) {
                adInfo.setWidth(container.getWidth());
                adInfo.setHeight(container.getHeight());
            }
            notifyAdStart(adInfo);
        } else if (type.equals(constants.EVENT_AD_IMPRESSION_END()) && adInfo != null) {
            AdInfo ended = adInfo;
            adInfo = null;
            // Advancing the break's ad index here gives the next impression the next index: 0, 1,
            // 2.
            if (breakInfo != null) breakInfo.setAdIndex(breakInfo.getAdIndex() + 1);
            notifyAdEnd(ended);
        } else if (type.equals(constants.EVENT_SLOT_ENDED()) && currentSlot != null) {
            // A slot end resets all break state and tells FreeWheel the content video is playing
            // again, before the break end is reported.
            AdInfo endedBreak = breakInfo;
            currentSlot = null;
            breakInfo = null;
            adInfo = null;
            paused = false;
            adContext.setVideoState(constants.VIDEO_STATE_PLAYING());
            notifyAdBreakEnd(endedBreak);
        }
    }

    /** Plays the given slot as an ad break. */
    protected void playSlot(@NonNull ISlot slot) {
        if (adContext == null || constants == null) return;
        currentSlot = slot;
        paused = false;
        breakInfo = new AdInfo(getAdType());
        // The break index is the slot's place in the requested list, or -1 if the slot isn't in
        // it; the count is the list's size.
        breakInfo.setAdBreakIndex(slots.indexOf(slot));
        breakInfo.setAdBreakCount(slots.size());
        breakInfo.setAdCount(slot.getAdCount());
        breakInfo.setTotalDurationSeconds(slot.getTotalDuration());
        breakInfo.setPositionSeconds(slot.getTimePosition());
        // Content is marked paused for FreeWheel before the break is reported and the slot starts.
        adContext.setVideoState(constants.VIDEO_STATE_PAUSED());
        notifyAdBreakStart(breakInfo);
        slot.play();
    }

    /** Ends a break that has no ads to play (no slot, or a failed request). */
    protected void endEmptyBreak() {
        // Listeners get a null AdInfo for an empty break.
        notifyAdBreakEnd(null);
    }

    @NonNull
    protected List<ISlot> getSlots() {
        return slots;
    }

    @Nullable
    protected ISlot getCurrentSlot() {
        return currentSlot;
    }

    @Override
    public void pause() {
        // pause and resume each take effect once; repeated calls, and calls outside a slot, do
        // nothing.
        if (currentSlot == null || paused) return;
        currentSlot.pause();
        paused = true;
    }

    @Override
    public void resume() {
        if (currentSlot == null || !paused) return;
        paused = false;
        currentSlot.resume();
    }

    @Override
    public void playIfReady() {
        // Resumes a running slot. With none, it passes the received slots to onSlotsReady again so
        // the subclass can start one.
        if (currentSlot != null) {
            resume();
        } else if (!slots.isEmpty()) {
            onSlotsReady(slots);
        }
    }

    @Override
    public void stop() {
        // constants is set together with adContext in requestAd, so it is present here too.
        if (adContext != null) {
            for (String eventType : new String[]{constants.EVENT_REQUEST_COMPLETE(), constants.EVENT_AD_IMPRESSION(),
                    constants.EVENT_AD_IMPRESSION_END(), constants.EVENT_SLOT_ENDED()}) {
                adContext.removeEventListener(eventType, eventListener);
            }
            adContext.dispose();
        }
        adContext = null;
        slots = new ArrayList<>();
        currentSlot = null;
        breakInfo = null;
        adInfo = null;
        paused = false;
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
        if (adContext != null) adContext.setAdVolume(volume / 100f);
    }

    @Override
    public boolean isPaused() {
        return currentSlot != null && paused;
    }

    @Override
    public boolean isPlaying() {
        return currentSlot != null && !paused;
    }

    @Override
    public AdInfo getAdInfo() {
        // The ad's position is refreshed from the slot's playhead on every read.
        if (adInfo != null && currentSlot != null) adInfo.setPositionSeconds(currentSlot.getPlayheadTime());
        return adInfo;
    }

    /** Opens the current ad's click-through and pauses the ad, when this manager handles clicks. */
    @Override
    public void notifyAdClicked() {
        if (!shouldHandleAdClicks() || adInfo == null || adInfo.getClickThroughUrl() == null || activity == null) return;
        pause();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getClickThroughUrl())));
    }

    @Override
    public void onVideoPlay() {
        // Content play is reported only outside a slot; during a break, playSlot and the slot end
        // set the video state.
        if (adContext != null && constants != null && currentSlot == null) adContext.setVideoState(constants.VIDEO_STATE_PLAYING());
    }

    @Override
    public void onVideoPause() {
        if (adContext != null && constants != null) adContext.setVideoState(constants.VIDEO_STATE_PAUSED());
    }

    @Override
    public void onVideoComplete() {
        if (adContext != null && constants != null) adContext.setVideoState(constants.VIDEO_STATE_COMPLETED());
    }

    @Override
    public void onDestroy() {
        stop();
        requestListener = null;
    }

    /**
     * The request listener comes first, and the playback listener follows only if it is a
     * different object, so one listener set both ways hears each event once.
     */
    private List<AdPlaybackListener> listeners() {
        List<AdPlaybackListener> listeners = new ArrayList<>(2);
        if (requestListener != null) listeners.add(requestListener);
        if (getAdPlaybackListener() != null && getAdPlaybackListener() != requestListener) listeners.add(getAdPlaybackListener());
        return listeners;
    }

    private void notifyAdBreakStart(AdInfo info) {
        for (AdPlaybackListener listener : listeners()) listener.onAdBreakStart(info);
    }

    private void notifyAdBreakEnd(@Nullable AdInfo info) {
        for (AdPlaybackListener listener : listeners()) listener.onAdBreakEnd(info);
    }

    private void notifyAdStart(AdInfo info) {
        for (AdPlaybackListener listener : listeners()) listener.onAdStart(info);
    }

    private void notifyAdEnd(AdInfo info) {
        for (AdPlaybackListener listener : listeners()) listener.onAdEnd(info);
    }

    private void notifyAdError(PlayerError error) {
        // The ad passed is whatever adInfo holds, which is null when no ad has started.
        for (AdPlaybackListener listener : listeners()) listener.onAdError(adInfo, error);
    }
}
