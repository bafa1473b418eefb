/*
 * A checked exception that keeps the underlying failure as its cause, beside a message.
 */
package com.jalsator.net.json;

/**
 * Thrown when a response that should hold JSON of a known shape cannot be read as such.
 */
public class JSONParseException extends Exception
{
  public JSONParseException(String p_message, Throwable p_cause)
  {
    super(p_message, p_cause);
  }
}
