/*
 * Counts ticks of a fixed delay on the creating thread's Handler and posts a TimerUpdatedEvent for
 * each one. After the repeat count is reached it resets and posts a TimerCompletedEvent; a repeat
 * count of 0 runs until stopped. A StopWatch measures real elapsed time, so a callback that runs
 * early does not count as a tick.
 */
package com.jalsator.time;

import android.os.Handler;

import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.time.events.TimerUpdatedEvent;
import com.squareup.otto.Bus;

public class Timer
{
  protected int m_repeatCount;
  protected boolean m_running;
  protected int m_currentCt;
  protected long m_delay;
  protected Bus m_eventDispatcher;
  protected Runnable m_runnable;
  protected StopWatch m_stopWatch;
  protected Handler m_thread;

  public Timer(int p_delay)
  {
    this(p_delay, 0);
  }

  public Timer(long p_delay, int p_repeat)
  {
    m_currentCt = 0;
    m_eventDispatcher = new Bus();
    m_delay = p_delay;
    m_repeatCount = p_repeat;
    m_running = false;
    m_runnable = new Runnable()
    {
      public void run()
      {
        check();
      }
    };
    m_stopWatch = new StopWatch();
    // The no-argument Handler uses the constructing thread's Looper, so the callbacks and events
    // run on that thread.
    m_thread = new Handler();
  }

  public int getCurrentCount()
  {
    return m_currentCt;
  }

  public long getDelay()
  {
    return m_delay;
  }

  public void setDelay(long p_value)
  {
    if(p_value != m_delay)
    {
      m_delay = p_value;
      // Any change of delay calls start(), so it also starts a timer that was stopped.
      start();
    }
  }

  public int getRepeatCount()
  {
    return m_repeatCount;
  }

  public void setRepeatCount(int p_value)
  {
    if(p_value != m_repeatCount)
    {
      m_repeatCount = p_value;
      checkCompleted();
    }
  }

  public boolean getRunning()
  {
    return m_running;
  }

  public void reset()
  {
    stop();
    m_stopWatch.reset();
    m_currentCt = 0;
  }

  public void addListener(Object p_object)
  {
    m_eventDispatcher.register(p_object);
  }

  public void start()
  {
    // Stopping first removes any pending callback, so calling start twice never schedules two
    // loops.
    stop();
    m_running = true;
    m_stopWatch.start();
    // The first wait subtracts what the stopwatch already reports: with a 250 ms delay and 100 ms
    // recorded, the first check runs 150 ms later, and never sooner than 1 ms.
    m_thread.postDelayed(m_runnable, Math.max(1, m_delay - m_stopWatch.getTimeInMilliseconds()));
  }

  public void stop()
  {
    m_stopWatch.stop();
    if(m_running)
      m_thread.removeCallbacks(m_runnable);
    m_running = false;
  }

  public void removeListener(Object p_object)
  {
    m_eventDispatcher.unregister(p_object);
  }

  protected void check()
  {
    // A tick counts only once the measured time reaches the delay; otherwise the loop just waits
    // another full delay.
    if(m_stopWatch.getTimeInMilliseconds() >= m_delay )
    {
      m_currentCt++;
      m_stopWatch.reset();
      m_stopWatch.start();
      m_eventDispatcher.post(new TimerUpdatedEvent());
      checkCompleted();
    }
    // checkCompleted may have called reset, which clears m_running, so a finished timer does not
    // reschedule.
    if(m_running)
      m_thread.postDelayed(m_runnable, m_delay);
  }

  protected void checkCompleted()
  {
    // With a repeat count of 3, completion happens on the third tick; a count of 0 never completes
    // here.
    if(m_repeatCount != 0 && m_currentCt >= m_repeatCount)
    {
      // Reset runs before the event is posted, so listeners see a stopped timer whose count is
      // back at 0.
      reset();
      m_eventDispatcher.post(new TimerCompletedEvent());
    }
  }
}
