/*
 * Adds a single preroll slot at time 0 for the playable and, once the slot request is answered,
 * plays the first returned slot or ends the break.
 */
package com.valdano.android.videoplayer.ads.freewheel;

import androidx.annotation.NonNull;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Requests the FreeWheel preroll slot of a playable and plays it as soon as it is answered; with
 * no preroll (or a failed request) the break ends at once so the content starts.
 */
public class FreewheelPrerollAdManager extends FreewheelAdManager {

    /**
     * Id of the only slot this manager adds.
     */
    private static final String SLOT_ID = "preroll";

    public FreewheelPrerollAdManager(@NonNull FreewheelAdDelegate delegate) {
        super(delegate);
    }

    @NonNull
    @Override
    protected AdInfo.AdType getAdType() {
        return AdInfo.AdType.preroll;
    }

    @Override
    protected int getTimePositionClass(@NonNull IConstants constants) {
        return constants.TIME_POSITION_CLASS_PREROLL();
    }

    @Override
    protected void addTemporalSlots(@NonNull IAdContext adContext, @NonNull AdMetadata adMetadata, long durationMillis) {
        // Time position 0 seconds places the slot before any content.
        adContext.addTemporalSlot(SLOT_ID, adContext.getConstants().ADUNIT_PREROLL(), 0, null, 1, 0, null, null, null, 0);
    }

    @Override
    protected void onSlotsReady(@NonNull List<ISlot> slots) {
        // An empty answer ends the break right away, so the content is not left waiting on an ad
        // that will never play.
        if (slots.isEmpty()) {
            endEmptyBreak();
        } else {
            // Only the first slot is played; any further slots in the list are not started here.
            playSlot(slots.get(0));
        }
    }
}
