/*
 * Registers one midroll slot per ad break in the playable's ad metadata, then plays a slot when
 * reported playback progress crosses its time. addTemporalSlots resets the tracking state,
 * onSlotsReady starts nothing, and onVideoProgress tests each slot against the window between the
 * previous and current positions. Started slots are remembered, so each break plays at most once
 * per request.
 */
package com.valdano.android.videoplayer.ads.freewheel;

import androidx.annotation.NonNull;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Requests a FreeWheel midroll slot at each ad break of the playable's ad metadata, and plays a
 * slot when content playback reaches its position, pausing the content for it.
 */
public class FreewheelMidrollAdManager extends FreewheelAdManager {

    /**
     * Slots started since the last addTemporalSlots; clearing it there lets a new request play its
     * breaks again.
     */
    private final Set<ISlot> playedSlots = new HashSet<>();
    /**
     * Position from the previous progress report, the open lower bound of the window a break must
     * fall into.
     */
    private long lastPositionMillis;

    public FreewheelMidrollAdManager(@NonNull FreewheelAdDelegate delegate) {
        super(delegate);
    }

    @NonNull
    @Override
    protected AdInfo.AdType getAdType() {
        return AdInfo.AdType.midroll;
    }

    @Override
    protected int getTimePositionClass(@NonNull IConstants constants) {
        return constants.TIME_POSITION_CLASS_MIDROLL();
    }

    @Override
    protected void addTemporalSlots(@NonNull IAdContext adContext, @NonNull AdMetadata adMetadata, long durationMillis) {
        playedSlots.clear();
        lastPositionMillis = 0;
        List<Long> breaks = adMetadata.getMidrollAdBreaksMillis();
        if (breaks == null) return;
        for (int i = 0; i < breaks.size(); i++) {
            // Slot ids count from 1 ("midroll-1", "midroll-2"), and each break is converted from
            // milliseconds to seconds, e.g. 90000 ms is added at 90.0.
            adContext.addTemporalSlot("midroll-" + (i + 1), adContext.getConstants().ADUNIT_MIDROLL(),
                                      breaks.get(i) / 1000.0, null, i + 1, 0, null, null, null, 0);
        }
    }

    @Override
    protected void onSlotsReady(@NonNull List<ISlot> slots) {
        // midroll slots wait for the content to reach them
    }

    @Override
    public void onVideoProgress(PlaybackStats playbackStats) {
        long position = playbackStats.getCurrentPositionMillis();
        // Breaks are checked only while no slot is playing.
        if (getCurrentSlot() == null) {
            for (ISlot slot : getSlots()) {
                long slotMillis = (long) (slot.getTimePosition() * 1000);
                // A break fires when it lies in (last, current]; e.g. last 59800, slot 60.0 s =
                // 60000, position 60300 fires. A jump over several breaks plays only the first
                // match in slot order, because of the break below.
                if (!playedSlots.contains(slot) && lastPositionMillis < slotMillis && slotMillis <= position) {
                    playedSlots.add(slot);
                    PlayerManager playerManager = getPlayerManager();
                    if (playerManager != null) playerManager.pauseForAd();
                    playSlot(slot);
                    break;
                }
            }
        }
        // Updated on every report, during an ad or not, so the next window starts here.
        lastPositionMillis = position;
    }
}
