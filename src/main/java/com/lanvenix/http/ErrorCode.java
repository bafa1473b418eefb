/*
 * Constants for the two error domains and the numeric codes that can fill an Error's domain and
 * code. As interface fields they are implicitly public, static and final.
 */
package com.lanvenix.http;

public interface ErrorCode {
  String HTTP_MGR_ERROR_DOMAIN                  = "HttpManagerErrorDomain";
  String HTTP_GET_TASK_ERROR_DOMAIN             = "HttpGetTaskErrorDomain";
  /**
   * Codes carry no domain of their own; an Error pairs one with a domain string.
   */
  int OBJECT_NOT_IN_CACHE                       = 100;
  int INVALID_HTTP_RESPONSE                     = 101;
  int INVALID_IMAGE_BINARY                      = 102;
  int NO_NETWORK                                = 103;
  int PROTOCOL_EXCEPTION                        = 104;
  int IO_EXCEPTION                              = 105;
  int UNSUPPORTED_ENCODING                      = 106;
  int INVALID_JSON_ARRAY                        = 107;
  int INVALID_JSON_OBJECT                       = 107;
  int CANNOT_REACH_CONDITION                    = 108;
  int REQUEST_CANCELLED                         = 109;
  int TIMEOUT                                   = 110;
  int BODY_ERROR                                = 111;
  int INVALID_REQUEST                           = 112;
  int EXCEPTION_WHILE_CONVERTING                = 113;
}
