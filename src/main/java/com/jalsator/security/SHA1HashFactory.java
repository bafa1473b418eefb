/*
 * Returns the SHA-1 digest of a string's UTF-8 bytes as lowercase hex, two characters per byte.
 */
package com.jalsator.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1HashFactory
{
  private SHA1HashFactory()
  {
  }

  public static String create(String p_input)
     throws NoSuchAlgorithmException, UnsupportedEncodingException
  {
    MessageDigest md = MessageDigest.getInstance("SHA1");
    byte[] buffer = p_input.getBytes("UTF-8");
    String hexStr = "";

    md.reset();
    md.update(buffer);

    byte[] digest = md.digest();

    for(int i = 0; i < digest.length; i++)
    {
      // Adding 0x100 and dropping the first character keeps leading zeros: byte 0x0a gives 0x10a,
      // "10a", then "0a".
      hexStr += Integer.toString( ( digest[i] & 0xff ) + 0x100, 16).substring( 1 );
    }

    return hexStr;
  }
}
