/*
 * Runs Timer and StopWatchTimer on Robolectric's paused main looper, moving virtual time forward
 * with idleMainLooper. Recorder subscribes to both Otto events and writes them in order as "tick"
 * and "done", so each sequence is compared through toString. The tests cover the repeat count,
 * resuming from the rest of a delay after stop, and the stopwatch's remaining time.
 */
package com.jalsator.time;

import static org.junit.Assert.*;

import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.time.events.TimerUpdatedEvent;
import com.squareup.otto.Subscribe;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    public static class Recorder {
        final List<String> events = new ArrayList<>();
        @Subscribe public void onUpdated(TimerUpdatedEvent e) { events.add("tick"); }
        @Subscribe public void onCompleted(TimerCompletedEvent e) { events.add("done"); }
    }

    @Test
    public void timerTicksItsRepeatCountThenCompletesAndStops() {
        Timer timer = new Timer(1000, 3);
        Recorder recorder = new Recorder();
        timer.addListener(recorder);
        timer.start();
        // 999 ms is just short of the 1000 ms delay, so no tick may have fired yet.
        ShadowLooper.idleMainLooper(999, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[]", recorder.events.toString());
        // 5000 ms is plenty for three 1000 ms ticks. Completion follows the third tick, and the
        // count is back to 0 afterwards.
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[tick, tick, tick, done]", recorder.events.toString());
        assertFalse(timer.getRunning());
        assertEquals(0, timer.getCurrentCount());
    }

    @Test
    public void stoppedTimerResumesWithTheRestOfItsDelay() {
        Timer timer = new Timer(1000, 1);
        Recorder recorder = new Recorder();
        timer.addListener(recorder);
        timer.start();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Stopped 600 ms into the 1000 ms delay; the next 5000 ms prove a stopped timer posts
        // nothing.
        timer.stop();
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[]", recorder.events.toString());
        timer.start();
        // Only 400 ms after the restart are enough, because the delay resumes from the 1000 - 600
        // = 400 ms left instead of starting over.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[tick, done]", recorder.events.toString());
    }

    @Test
    public void stopWatchTimerRelaysTicksAndCompletesAfterItsDuration() {
        StopWatchTimer timer = new StopWatchTimer(1000);
        Recorder recorder = new Recorder();
        timer.addListener(recorder);
        timer.start();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Halfway through 1000 ms: 1000 - 500 = 500 remaining.
        assertEquals(500, timer.getTimeRemaining());
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Over the full 1000 ms the test expects four updates and then the completion.
        assertEquals("[tick, tick, tick, tick, done]", recorder.events.toString());
        assertFalse(timer.isRunning());
    }
}
