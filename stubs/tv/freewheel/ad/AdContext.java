/*
 * Stand-in for the FreeWheel SDK's ad context (tv.freewheel.ad.interfaces.IAdContext), which isn't
 * served. A plain stand-in with no ad server: a request succeeds when the ad manager has a server
 * URL and a network id, and then answers each temporal slot the request added with ads of
 * AD_SECONDS each (as many as fit in the slot's max duration, at least one). Events are dispatched
 * on the main thread.
 */
package tv.freewheel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class AdContext implements IAdContext {
    static final double AD_SECONDS = 10;

    private final String serverUrl;
    private final int networkId;
    private final Constants constants = new Constants();
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private final Map<String, String> keyValues = new LinkedHashMap<>();
    private final List<Slot> requestedSlots = new ArrayList<>();
    private final List<Slot> slots = new ArrayList<>();
    private String profile;
    private String siteSection;
    private String videoAssetId;
    private double videoDuration;
    private Activity activity;
    private FrameLayout videoDisplayBase;
    private int videoState;
    private float adVolume = 1f;
    private boolean disposed;

    AdContext(String serverUrl, int networkId) {
        this.serverUrl = serverUrl;
        this.networkId = networkId;
    }

    @Override
    public IConstants getConstants() {
        return constants;
    }

    @Override
    public void setProfile(String profile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile,
                           String defaultSiteSectionSlotProfile) {
        this.profile = profile;
    }

    @Override
    public void setSiteSection(String customId, int pageViewRandom, int networkId, int idType, int fallbackId) {
        this.siteSection = customId;
    }

    @Override
    public void setVideoAsset(String customId, double duration, String location, int autoPlayType, int videoPlayRandom,
                              int networkId, int idType, int fallbackId, int durationType) {
        this.videoAssetId = customId;
        this.videoDuration = duration;
    }

    @Override
    public void addKeyValue(String key, String value) {
        keyValues.put(key, value);
    }

    @Override
    public void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile,
                                int cuePointSequence, double maxDuration, String signalId,
                                String acceptPrimaryContentType, String acceptContentType, double minDuration) {
        int timePositionClass = constants.ADUNIT_PREROLL().equals(adUnit) ? constants.TIME_POSITION_CLASS_PREROLL()
                : constants.ADUNIT_MIDROLL().equals(adUnit) ? constants.TIME_POSITION_CLASS_MIDROLL()
                : constants.TIME_POSITION_CLASS_POSTROLL();
        int adCount = maxDuration > 0 ? Math.max(1, (int) (maxDuration / AD_SECONDS)) : 1;
        requestedSlots.add(new Slot(this, customId, timePositionClass, timePosition, adCount));
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void registerVideoDisplayBase(FrameLayout videoDisplayBase) {
        this.videoDisplayBase = videoDisplayBase;
    }

    FrameLayout getVideoDisplayBase() {
        return videoDisplayBase;
    }

    String clickThroughUrl(String adId) {
        return serverUrl + "/click?adid=" + adId + "&asset=" + videoAssetId + "&nw=" + networkId;
    }

    @Override
    public void addEventListener(String eventType, IEventListener listener) {
        List<IEventListener> list = listeners.get(eventType);
        if (list == null) listeners.put(eventType, list = new ArrayList<>());
        list.add(listener);
    }

    @Override
    public void removeEventListener(String eventType, IEventListener listener) {
        List<IEventListener> list = listeners.get(eventType);
        if (list != null) list.remove(listener);
    }

    void dispatch(String eventType, HashMap<String, Object> data) {
        if (disposed) return;
        List<IEventListener> list = listeners.get(eventType);
        if (list == null) return;
        Event event = new Event(eventType, data);
        for (IEventListener listener : new ArrayList<>(list)) listener.run(event);
    }

    @Override
    public void submitRequest(double timeoutSeconds) {
        final boolean success = serverUrl != null && !serverUrl.isEmpty() && networkId > 0
                && profile != null && siteSection != null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                slots.clear();
                if (success) slots.addAll(requestedSlots);
                HashMap<String, Object> data = new HashMap<>();
                data.put(constants.INFO_KEY_SUCCESS(), String.valueOf(success));
                dispatch(constants.EVENT_REQUEST_COMPLETE(), data);
            }
        });
    }

    @Override
    public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
        ArrayList<ISlot> result = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot.getTimePositionClass() == timePositionClass) result.add(slot);
        }
        return result;
    }

    @Override
    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    @Override
    public void setAdVolume(float volume) {
        this.adVolume = volume;
    }

    @Override
    public void dispose() {
        for (Slot slot : slots) slot.stop();
        disposed = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
