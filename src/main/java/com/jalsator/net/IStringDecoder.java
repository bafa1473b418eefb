/*
 * Takes raw response text; like the object decoder, it may throw any Throwable.
 */
package com.jalsator.net;

/**
 * Decodes a response body given as text into the value its handler receives.
 */
public interface IStringDecoder
{
  public Object decode(String p_input) throws Throwable;
}
