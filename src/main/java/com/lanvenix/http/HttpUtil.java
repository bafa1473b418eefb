/*
 * Static helpers for network state and URL building. Both connectivity checks go through
 * getConnectedNetwork, which reports a network only when the active one is actually connected. The
 * URL helpers form-encode text or assemble an http or https URL with unsafe characters escaped.
 */
package com.lanvenix.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class HttpUtil {
  public static boolean isConnected(final Context context) {
    return getConnectedNetwork(context) != null;
  }

  public static boolean isConnectedWiFi(final Context context) {
    final NetworkInfo ni = getConnectedNetwork(context);

    return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
  }

  public static NetworkInfo getConnectedNetwork(final Context context) {
    final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // getActiveNetworkInfo can return null or a network that is not yet connected; both count as
    // no network here.
    NetworkInfo ni = cm.getActiveNetworkInfo();
    if (ni == null || !ni.isConnected())
      ni = null;

    return ni;
  }
  
  public static String urlEncode(final String stringToEncode) {
    // Form encoding in UTF-8, so "a b&c" becomes "a+b%26c"; if the charset were unsupported, the
    // empty string is returned.
    String urlEncodedString = "";
    try {
      urlEncodedString = URLEncoder.encode(stringToEncode, "utf-8");
    } catch (final UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return urlEncodedString;
  }
  
  public static final String createEncodedURL(boolean secure, String host, String path, String query) throws URISyntaxException {
    String schema = secure ? "https" : "http";
    // host fills the authority slot, so it may carry a port. The multi-argument URI constructor
    // quotes illegal characters and toASCIIString escapes non-ASCII ones, so path "/a b" becomes
    // "/a%20b".
    URI uri = new URI(schema, host, path, query, null);
    
    return uri.toASCIIString();
  }
  
  public static final String createEncodedURL(boolean secure, String host, String path) throws URISyntaxException {
    String schema = secure ? "https" : "http";
    // Same as above without a query; here the fourth argument is the fragment, left null.
    URI uri = new URI(schema, host, path, null);
    
    return uri.toASCIIString();
  }
}
