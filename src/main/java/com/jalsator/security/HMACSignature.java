/*
 * A static-only helper; the private constructor prevents instances.
 */
package com.jalsator.security;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signatures (RFC 2104) of request headers.
 */
public class HMACSignature
{
  private static final String k_ALGORITHM = "HmacSHA1";

  private HMACSignature()
  {
  }

  /**
   * Signs the data with the key and returns the signature Base64 encoded, on one line.
   */
  public static String calculateRFC2104HMAC(String p_data, String p_key) throws SignatureException
  {
    try
    {
      Mac mac = Mac.getInstance(k_ALGORITHM);
      // Key and data are both encoded as UTF-8, so a verifier must use the same bytes to get the
      // same digest.
      mac.init(new SecretKeySpec(p_key.getBytes("UTF-8"), k_ALGORITHM));

      return Base64.encodeToString(mac.doFinal(p_data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
    catch(Exception e)
    {
      // Any failure, such as a null key or null data, surfaces as a SignatureException carrying
      // the original message.
      throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
    }
  }
}
