/*
 * Helps tests whose player work runs on other threads: it alternates short real sleeps, which give
 * those threads time, with advances of the paused main looper's fake clock.
 */
package com.valdano.android.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the main looper and the fake clock while the player's own threads load and play. */
public final class PlayerTestSupport {
    private PlayerTestSupport() { }

    /** Runs the main looper in 50 ms steps of fake time until the condition holds (at most 60 s of it). */
    public static boolean runUntil(BooleanSupplier condition) {
        // The limit is 1200 steps of 50 ms, which is 60 s of fake time and at least 6 s of real
        // sleeping.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait reports false.
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more so that the last step's effect counts.
        return condition.getAsBoolean();
    }
}
