/*
 * decode may throw any Throwable, so every caller must catch or declare it.
 */
package com.jalsator.net;

/**
 * Decodes an already parsed value into the value its handler receives.
 */
public interface IObjectDecoder
{
  public Object decode(Object p_input) throws Throwable;
}
