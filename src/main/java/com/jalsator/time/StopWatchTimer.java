/*
 * Countdown built from a repeating 250 ms Timer and a StopWatch. Every Timer tick is forwarded to
 * this object's own listeners, and once the stopwatch reaches the duration, both parts are reset
 * and a TimerCompletedEvent is posted.
 */
package com.jalsator.time;

import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.time.events.TimerUpdatedEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class StopWatchTimer
{
  protected long m_duration;
  protected Bus m_dispatcher;
  protected Timer m_timer;
  protected StopWatch m_watch;

  public StopWatchTimer(long p_duration)
  {
    m_duration = p_duration;
    m_dispatcher = new Bus();
    // The int constructor gives a repeat count of 0, so this Timer never completes by itself;
    // completion is decided in onTimerUpdated.
    m_timer = new Timer(250);
    // Registers this object on the Timer's bus so its @Subscribe method receives each tick.
    m_timer.addListener(this);
    m_watch = new StopWatch();
  }

  public long getDuration()
  {
    return m_duration;
  }

  public void setDuration(long p_value)
  {
    m_duration = p_value;
  }

  public boolean isRunning()
  {
    return m_timer.getRunning();
  }

  public long getTimeRemaining()
  {
    return Math.max(0, m_duration - m_watch.getTimeInMilliseconds());
  }

  public long getTimeElapsed()
  {
    return m_watch.getTimeInMilliseconds();
  }

  public void addListener(Object p_value)
  {
    m_dispatcher.register(p_value);
  }

  public void reset()
  {
    m_watch.reset();
    m_timer.reset();
  }

  public void start()
  {
    // A zero or negative duration completes at once without starting the clocks.
    if(m_duration <= 0)
    {
      m_dispatcher.post(new TimerCompletedEvent());
    }
    else
    {
      m_watch.start();
      m_timer.start();
    }
  }

  public void stop()
  {
    m_watch.stop();
    m_timer.stop();
  }

  public void removeListener(Object p_value)
  {
    m_dispatcher.unregister(p_value);
  }

  @Subscribe
  public void onTimerUpdated(TimerUpdatedEvent p_event)
  {
    // dispatch the event forward
    m_dispatcher.post(p_event);

    // Completion is only noticed on a tick, so with a 1000 ms duration it fires on the first tick
    // that reads at least 1000 ms.
    if(m_watch.getTimeInMilliseconds() >= m_duration)
    {
      // Resetting both stops further ticks and zeroes elapsed time before listeners hear of
      // completion.
      m_watch.reset();
      m_timer.reset();
      m_dispatcher.post(new TimerCompletedEvent());
    }
  }
}
