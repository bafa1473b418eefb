/* Stand-in for the Conviva SDK (com.conviva.api), which isn't served: keeps client and session state and logs each report under tag Conviva. */
package com.conviva.api.player;

import android.util.Log;

import com.conviva.api.ConvivaException;

/** Reports a player's state to the session it is attached to. */
public class PlayerStateManager {
    private boolean mReleased;
    private boolean mSeeking;
    private int mSeekPosition = -1;

    public void setPlayerSeekStart(int position) throws ConvivaException {
        if (mReleased) {
            throw new ConvivaException("player state manager was released");
        }
        mSeeking = true;
        mSeekPosition = position;
        Log.i("Conviva", "seek start position=" + position);
    }

    public void setPlayerSeekEnd() throws ConvivaException {
        if (mReleased) {
            throw new ConvivaException("player state manager was released");
        }
        if (!mSeeking) {
            throw new ConvivaException("seek end without seek start");
        }
        mSeeking = false;
        Log.i("Conviva", "seek end from position=" + mSeekPosition);
    }

    public void release() {
        mReleased = true;
    }
}
