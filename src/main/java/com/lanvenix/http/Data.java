/*
 * Holds one loaded resource and its metadata. Depending on the constructor, the body sits in
 * memory, in an app-private file, in an asset or in a repeatable HTTP entity that is still open.
 * getInputStream picks the source in a fixed order: file, asset, HTTP entity, then in-memory
 * bytes. getBytes returns the buffered array or reads that stream to the end, and setBytes
 * switches the object to in-memory bytes. The HTTP constructor also keeps status, headers and
 * cookies, and decodeContentType splits any charset off the content type, falling back to utf8.
 */
package com.lanvenix.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class Data {
  // -- Constants ---------------------------------------------------------------------------------------------------
  
  private static final String LOG_TAG = "HttpData";
  /**
   * Group 1 is everything before the last semicolon that is followed by charset=, and group 2 is
   * the charset; "text/html; charset=UTF-8" gives "text/html" and "UTF-8".
   */
  private static final Pattern contentTypePattern = Pattern.compile("^(.*);\\s*charset=(.*)$");
  /**
   * Size of each read in readBytes and the starting capacity of its buffer.
   */
  private static int CHUNK_SIZE = 4096;
  
  // -- Members -----------------------------------------------------------------------------------------------------
  
  private HttpResponse httpResponse;
  /**
   * Set only when the body is held in memory; it stays null for file, asset and repeatable-entity
   * sources, so getBytes reads those through getInputStream.
   */
  private byte[] bytes = null;
  private Header[] headers;
  private CookieStore cookies;
  private Context context;
  private AssetManager assetManager;
  private long timestamp = 0;
  private String contentType = null;
  private String encoding = null;
  private int statusCode = 0;
  private boolean fromCache = false;
  private String objectId = null;
  private String fileName;
  
  // -- Constructors ------------------------------------------------------------------------------------------------
  public Data(final String objectId, final Context context, final String fileName, final String contentType, final String encoding, final long timestamp, final boolean fromCache) {
    // File-backed form: the body is opened from fileName in the context's private file storage,
    // and timestamp and fromCache are kept as given rather than set to now.
    this.objectId    = objectId;
    this.fromCache   = fromCache;
    this.context     = context;
    this.fileName    = fileName;
    this.contentType = contentType;
    this.encoding    = encoding;
    this.timestamp   = timestamp;
  }

  /**
   * Asset-backed form, always marked not from cache and stamped with the current time.
   */
  public Data(final String objectId, final AssetManager assetManager, final String fileName, final String contentType, final String encoding) {
    this.objectId     = objectId;
    this.fromCache    = false;
    this.assetManager = assetManager;
    this.fileName     = fileName;
    this.contentType  = contentType;
    this.encoding     = encoding;
    this.timestamp    = System.currentTimeMillis();
  }
  
  public Data(final String objectId, final String text, final String contentType, String encoding) {
    // The charset defaults to utf8; if the JVM does not support the given name, the body becomes
    // empty instead of throwing.
    if (encoding == null)
      encoding = "utf8";
      
    try {
      bytes = text.getBytes(encoding);
    } catch (UnsupportedEncodingException e) {
      bytes = new byte[0];
    }
    timestamp = System.currentTimeMillis();
    this.objectId = objectId;
    // decodeContentType may set encoding from a charset in contentType, but the next line
    // overwrites it, so the stored encoding is always the argument or utf8; the call still strips
    // any charset suffix from contentType.
    decodeContentType(contentType);
    this.encoding = encoding;
  }
  
  public Data(final String objectId, final HttpResponse httpResponse, final CookieStore cookies) {
    final HttpEntity entity = httpResponse.getEntity();
    
    timestamp     = System.currentTimeMillis();
    headers       = httpResponse.getAllHeaders();
    this.cookies  = cookies;
    this.objectId = objectId;
    statusCode    = httpResponse.getStatusLine().getStatusCode();
    
    final Header h = entity != null ? entity.getContentType() : null;
    decodeContentType( h != null ? h.getValue() : null);
    
    // A null entity gives an empty body. A repeatable entity is kept and read later through
    // getInputStream, since it can be read again. Any other entity can be read only once, so it is
    // buffered now.
    if (entity == null) {
      bytes = new byte[0];
    } else if (entity.isRepeatable()) {
      this.httpResponse = httpResponse;
    } else {
      try {
        bytes =  EntityUtils.toByteArray(entity);
        // Releases the entity once its content has been copied into bytes.
        entity.consumeContent();
      } catch (IOException e) {
        // On a read failure the body is left empty and only a warning is logged, so callers still
        // see status and headers but no content.
        bytes = new byte[0];
        Log.w(LOG_TAG, "Failed to retrieve byte array", e);
      }
    }
    
  }
  
  public Data(final String objectId, final String text, final String contentType) {
    this(objectId, text, contentType, null);
  }
  
  //-- Public Methods -----------------------------------------------------------------------------------------------
  static Data load(final String objectId, HttpResponse rsp, CookieStore cookies, ILoadingController controller) {
    // Returns null without building a Data when the controller asks to stop; a null controller
    // never stops loading.
    if (controller != null && !controller.shouldContinueLoading())
      return null;
    else
      return new Data(objectId, rsp, cookies);
  }
  
  //-- Private Methods -----------------------------------------------------------------------------------------------
  private static byte[] readBytes(InputStream is) throws IOException {
    byte[] buf = new byte[CHUNK_SIZE];
    ByteArrayBuffer bab = new ByteArrayBuffer(CHUNK_SIZE);
    // Reads until end of stream, growing the buffer as needed; a 10000-byte stream read in full
    // chunks takes reads of 4096, 4096 and 1808 bytes, then -1 ends the loop.
    while (true) {
      int len = is.read(buf);
      if (len == -1)
        break;
      bab.append(buf, 0, len);
    }
    return bab.toByteArray();
    
  }
  
  private void decodeContentType(String ct) {
    if (ct != null) {
      Matcher m = contentTypePattern.matcher(ct);
       // Example: "application/json;charset=UTF-8" gives contentType "application/json" and
       // encoding "utf8"; any other spelling, such as "utf-8", is kept as written.
       if (m.matches()) {
        encoding = m.group(2);
        
        if ("UTF-8".equals(encoding))
          encoding = "utf8";
        
        contentType = m.group(1).trim();
      } else {
        // With no charset part, the whole trimmed value is the content type and encoding keeps its
        // current value.
        contentType = ct.trim();
      }
    
    } else {
      contentType = null;
    }
    
    // Fallback that leaves encoding non-null after every call.
    if (encoding == null)
      encoding = "utf8";
  }
  
  public InputStream getInputStream() throws IOException {
    // Sources are tried in this order. setBytes clears fileName and httpResponse, so after it only
    // the in-memory branch is reached. Each call opens a new stream that the caller must close,
    // for example with closeStream.
    if (context != null && fileName != null) 
      return context.openFileInput(fileName);
    else if (assetManager != null && fileName != null)
      return assetManager.open(fileName);
    else if (httpResponse != null)
      return httpResponse.getEntity().getContent();
    else {
      // Never hands out a null array, so a Data with no body yields an empty stream.
      return new ByteArrayInputStream(bytes != null ? bytes : new byte[0]);
    }
      
  }
  
  /**
   * Ignores null and swallows close failures, so it can be called unconditionally from finally
   * blocks.
   */
  public static void closeStream(InputStream is) {
    if (is != null) {
      try {
        is.close();
      } catch (IOException e) {
      }
    }
  }
  
  public byte[] getBytes() {
    // The buffered array itself is returned. Otherwise each call reopens and rereads the source,
    // and the result is not stored in bytes.
    if (bytes != null) {
      return bytes;
    } else {
      InputStream is = null;
      try {
        is = getInputStream();
        return readBytes(is);
      } catch (IOException e) {
        // Any failure to open or read the source becomes an empty array.
        return new byte[0];
      } finally {
        closeStream(is); 
      }
    }
  }
  
  /**
   * Clearing context, fileName and httpResponse makes getInputStream and getBytes use the new
   * array from now on.
   */
  public void setBytes(byte[] bytes) {
    this.context = null;
    this.fileName = null;
    this.httpResponse = null;
    this.bytes = bytes;
  }
  
  public Header[] getHeaders() {
    return headers;
  }
  
  public CookieStore getCookies() {
    return cookies;
  }
  
  public int getStatusCode() {
    return statusCode;
  }
  
  public long getTimestamp() {
    return timestamp;
  }
  
  public String getEncoding() {
    return encoding;
  }
  
  public String getContentType() {
    return contentType;
  }
  
  public boolean isFromCache() {
    return fromCache;
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("timestamp = ").append('<').append(new Date(timestamp)).append('>')
      .append("timestamp = ").append('<').append(new Date(timestamp)).append('>')
      .append("contentType = ").append('<').append(contentType).append('>')
      .append("fromCache = ").append('<').append(fromCache).append('>')
      .append("objectId = ").append('<').append(objectId).append('>');
    
    // One header per line; headers and cookies are set only by the HTTP constructor, so the other
    // forms print the NULL lines.
    if (headers != null) {
      for (int i = 0; i < headers.length; i++) {
        sb.append(headers[i].toString()).append("\n");
      }
    } else {
      sb.append("headers = NULL").append('\n');
    }
    
    if (cookies != null) {
      List<Cookie> clist = cookies.getCookies();
        
      sb.append("=== Cookies ===").append("\n");
      for (int i = 0; i < clist.size(); i++) {
        sb.append(clist.get(i).toString()).append("\n");
      }
    } else {
      sb.append("cookies = NULL").append('\n');
    }

    return sb.toString();
  }
  
  //-- Inner Classes ------------------------------------------------------------------------------------------------
  interface ILoadingController {
    /**
     * Checked by load before a response is wrapped; returning false makes load return null.
     */
    boolean shouldContinueLoading();
  }
  
}
