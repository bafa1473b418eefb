/*
 * Built on SystemClock.elapsedRealtime, which keeps counting in deep sleep and ignores wall-clock
 * changes.
 */
package com.jalsator.time;

import android.os.SystemClock;

/**
 * Measures running time in milliseconds; time keeps adding up across stop and start until reset.
 */
public class StopWatch
{
  protected long m_elapsed;
  protected long m_startedAt;
  protected boolean m_running;

  public void start()
  {
    // A second start while running is ignored, so the start point stays where it was.
    if(!m_running)
    {
      m_startedAt = SystemClock.elapsedRealtime();
      m_running = true;
    }
  }

  public void stop()
  {
    if(m_running)
    {
      // Adds the closed span: 500 ms, then 300 ms after a restart, totals 800.
      m_elapsed += SystemClock.elapsedRealtime() - m_startedAt;
      m_running = false;
    }
  }

  /**
   * Stops the watch and clears the time measured so far.
   */
  public void reset()
  {
    m_running = false;
    m_elapsed = 0;
  }

  public long getTimeInMilliseconds()
  {
    // While the watch is running, the open span is added on top of the stored total.
    return m_running ? m_elapsed + SystemClock.elapsedRealtime() - m_startedAt : m_elapsed;
  }
}
