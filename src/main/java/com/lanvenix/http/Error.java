/*
 * Describes a failure by domain, numeric code and text, with an optional cause and an optional map
 * of extra named values that toString prints after the core fields.
 */
package com.lanvenix.http;

import java.util.HashMap;

public class Error {
  private String domain;
  private int code;
  private String description;
  private Throwable cause;
  /**
   * Created on the first addValue call, so it stays null for errors without extra values.
   */
  private HashMap<String, Object> values;

  public Error(final String domain, final int code, final String description, final Throwable cause) {
    this.domain      = domain;
    this.code        = code;
    this.description = description;
    this.cause       = cause;
  }
  
  public Error(final String domain, final int code, final String description) {
    this(domain, code, description, null);
  }
  
  public String getDomain() {
    return domain;
  }
  
  public int getCode() {
    return code;
  }
  
  public String getDescription() {
    return description;
  }
  
  public Throwable getCause() {
    return cause;
  }
  
  /**
   * Package-private; a repeated key replaces its earlier value.
   */
  void addValue(final String key, final Object value) {
    if (values == null)
      values = new HashMap<String,Object>();
    values.put(key, value);
  }
  
  /**
   * Returns null both for an unknown key and when no values were ever added.
   */
  public Object getValue(final String key) {
    return values == null ? null : values.get(key);
  }
  
  /**
   * Example: Error[domain=HttpManagerErrorDomain,code=103,description="No network"]; when present,
   * a cause and the map, printed as {key=value}, are appended before the closing bracket.
   */
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    
    sb.append("Error[domain=");
    sb.append(domain);
    sb.append(",code=");
    sb.append(code);
    sb.append(",description=\"");
    sb.append(description);
    sb.append('"');
    
    if (cause != null) {
      sb.append(",cause=\"");
      sb.append(cause.toString());
      sb.append('"');
    }
    
    if (values != null) {
      sb.append(",");
      sb.append(values.toString());
    }
    
    sb.append(']');
    return sb.toString();
  }
}
