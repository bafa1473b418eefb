package com.jalsator.time.events;

/**
 * Posted by a Timer once it has ticked its repeat count, and by a StopWatchTimer once its duration
 * has elapsed.
 */
public class TimerCompletedEvent
{
}
