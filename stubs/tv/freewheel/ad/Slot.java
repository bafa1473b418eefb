/*
 * Stand-in for the FreeWheel SDK's slot (tv.freewheel.ad.interfaces.ISlot), which isn't served: a
 * temporal slot of an AdContext answer. Playing it runs its ads one after the other on the main
 * thread's clock, dispatching the slot and impression events of each.
 */
package tv.freewheel.ad;

import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import tv.freewheel.ad.interfaces.ISlot;

public class Slot implements ISlot {
    private static final long TICK_MILLIS = 100;

    private final AdContext context;
    private final String customId;
    private final int timePositionClass;
    private final double timePosition;
    private final int adCount;

    private boolean started, ended, paused;
    private int adIndex;
    private double playhead;          // seconds played of the slot
    private long lastTickUptime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    Slot(AdContext context, String customId, int timePositionClass, double timePosition, int adCount) {
        this.context = context;
        this.customId = customId;
        this.timePositionClass = timePositionClass;
        this.timePosition = timePosition;
        this.adCount = adCount;
    }

    @Override
    public View getBase() {
        return context.getVideoDisplayBase();
    }

    @Override
    public int getWidth() {
        FrameLayout base = context.getVideoDisplayBase();
        return base != null ? base.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        FrameLayout base = context.getVideoDisplayBase();
        return base != null ? base.getHeight() : 0;
    }

    @Override
    public int getTimePositionClass() {
        return timePositionClass;
    }

    @Override
    public String getCustomId() {
        return customId;
    }

    @Override
    public double getTimePosition() {
        return timePosition;
    }

    @Override
    public double getTotalDuration() {
        // Every ad counts as the fixed AdContext.AD_SECONDS in this stub, so a slot of 3 ads
        // always lasts 3 × AD_SECONDS, whereas in the FreeWheel SDK the total follows the
        // durations of the ads the server returned.
        return adCount * AdContext.AD_SECONDS;
    }

    @Override
    public double getPlayheadTime() {
        return playhead;
    }

    @Override
    public int getAdCount() {
        return adCount;
    }

    private String adId(int index) {
        return customId + "-" + (index + 1);
    }

    private HashMap<String, Object> data(boolean withAd) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(context.getConstants().INFO_KEY_CUSTOM_ID(), customId);
        if (withAd) {
            data.put(context.getConstants().INFO_KEY_AD_ID(), adId(adIndex));
            data.put(context.getConstants().INFO_KEY_URL(), context.clickThroughUrl(adId(adIndex)));
        }
        return data;
    }

    /**
     * No ad media is loaded or drawn into the base view here: the stub only times each ad on the
     * handler and dispatches its events, whereas the SDK's play() renders the slot's ad creatives.
     */
    @Override
    public void play() {
        if (started) return;
        started = true;
        lastTickUptime = SystemClock.uptimeMillis();
        context.dispatch(context.getConstants().EVENT_SLOT_STARTED(), data(false));
        context.dispatch(context.getConstants().EVENT_AD_IMPRESSION(), data(true));
        context.handler.postDelayed(tick, TICK_MILLIS);
    }

    private void advance() {
        if (!started || ended || paused) return;
        long now = SystemClock.uptimeMillis();
        playhead += (now - lastTickUptime) / 1000.0;
        lastTickUptime = now;
        while (!ended && playhead >= (adIndex + 1) * AdContext.AD_SECONDS) {
            context.dispatch(context.getConstants().EVENT_AD_IMPRESSION_END(), data(true));
            adIndex++;
            if (adIndex < adCount) {
                context.dispatch(context.getConstants().EVENT_AD_IMPRESSION(), data(true));
            } else {
                ended = true;
                playhead = getTotalDuration();
                context.dispatch(context.getConstants().EVENT_SLOT_ENDED(), data(false));
            }
        }
        if (!ended) context.handler.postDelayed(tick, TICK_MILLIS);
    }

    @Override
    public void pause() {
        if (!started || ended || paused) return;
        advance();
        paused = true;
        context.handler.removeCallbacks(tick);
    }

    @Override
    public void resume() {
        if (!started || ended || !paused) return;
        paused = false;
        lastTickUptime = SystemClock.uptimeMillis();
        context.handler.postDelayed(tick, TICK_MILLIS);
    }

    @Override
    public void stop() {
        context.handler.removeCallbacks(tick);
        if (started && !ended) {
            ended = true;
            context.dispatch(context.getConstants().EVENT_SLOT_ENDED(), data(false));
        }
    }
}
