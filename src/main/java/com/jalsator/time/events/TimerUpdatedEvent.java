package com.jalsator.time.events;

/**
 * Posted by a Timer on every tick.
 */
public class TimerUpdatedEvent
{
}
