// A stand-in for the TV provider sign-in REST service (reg-code flow) that AuthManager talks to.
// That service can't be had here, so this small local server on 127.0.0.1 keeps the state itself:
// it issues reg codes, marks one signed in when told (POST /standin/signin, what the provider's
// sign-in site does), and answers the authentication, authorization, media token and logout
// calls from that state. Point AuthConfig.server at url().
package com.jalsator.tve.adobe.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class RegCodeAuthServer
{
  /** How long a sign-in stays valid, in ms. */
  public static final long AUTHN_TTL = 24L * 60 * 60 * 1000;
  /** How long an authorization and a media token stay valid, in ms. */
  public static final long AUTHZ_TTL = 60L * 60 * 1000;
  public static final long MEDIA_TTL = 7L * 60 * 1000;

  private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

  /** A reg code issued to one device of one requestor. */
  private static class RegCode
  {
    String code, requestor, deviceId, registrationURL;
    long expires;
  }

  /** A device's sign-in with a TV provider. */
  private static class Session
  {
    String mvpd, userId;
    Set<String> resources = new HashSet<>();
    long expires;
    Map<String, Long> authorized = new HashMap<>();
  }

  private final HttpServer m_server;
  private final SecureRandom m_random = new SecureRandom();
  private final Map<String, RegCode> m_codes = new HashMap<>();
  /** Keyed by requestor + "/" + deviceId. */
  private final Map<String, Session> m_sessions = new HashMap<>();

  private RegCodeAuthServer() throws IOException
  {
    m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    m_server.createContext("/", this::handle);
  }

  public static RegCodeAuthServer start() throws IOException
  {
    RegCodeAuthServer server = new RegCodeAuthServer();
    server.m_server.start();
    return server;
  }

  public String url()
  {
    return "http://127.0.0.1:" + m_server.getAddress().getPort();
  }

  public void stop()
  {
    m_server.stop(0);
  }

  private synchronized void handle(HttpExchange p_exchange) throws IOException
  {
    try
    {
      String method = p_exchange.getRequestMethod();
      String path = p_exchange.getRequestURI().getPath();
      Map<String, String> query = parseForm(p_exchange.getRequestURI().getRawQuery());

      if(method.equals("POST") && path.equals("/standin/signin"))
      {
        signIn(p_exchange, parseForm(readBody(p_exchange)));
        return;
      }

      String auth = p_exchange.getRequestHeaders().getFirst("Authorization");
      String requestor = headerValue(auth, "requestor_id");
      if(requestor == null || headerValue(auth, "signature") == null)
      {
        send(p_exchange, 401, null);
        return;
      }

      String[] parts = path.split("/");
      if(method.equals("POST") && parts.length == 5 && parts[1].equals("reggie") && parts[4].equals("regcode"))
        issueCode(p_exchange, parts[3], parseForm(readBody(p_exchange)));
      else if(method.equals("GET") && path.equals("/api/v1/tokens/authn"))
        authn(p_exchange, query);
      else if(method.equals("GET") && path.equals("/api/v1/authorize"))
        authorize(p_exchange, query);
      else if(method.equals("GET") && path.equals("/api/v1/tokens/media"))
        mediaToken(p_exchange, query);
      else if(method.equals("DELETE") && path.equals("/api/v1/logout"))
      {
        Session session = m_sessions.remove(requestor + "/" + query.get("deviceId"));
        send(p_exchange, session == null ? 404 : 204, null);
      }
      else
        send(p_exchange, 404, null);
    }
    catch(Exception e)
    {
      send(p_exchange, 400, null);
    }
  }

  private void issueCode(HttpExchange p_exchange, String p_requestor, Map<String, String> p_form) throws Exception
  {
    String deviceId = p_form.get("deviceId");
    if(deviceId == null || p_form.get("ttl") == null)
    {
      send(p_exchange, 400, null);
      return;
    }
    RegCode code = new RegCode();
    StringBuilder value = new StringBuilder();
    for(int i = 0; i < 7; i++)
      value.append(CODE_CHARS.charAt(m_random.nextInt(CODE_CHARS.length())));
    code.code = value.toString();
    code.requestor = p_requestor;
    code.deviceId = deviceId;
    code.expires = System.currentTimeMillis() + Long.parseLong(p_form.get("ttl")) * 1000;
    code.registrationURL = p_form.containsKey("registrationURL") ? p_form.get("registrationURL") : url() + "/standin/signin";
    m_codes.put(code.code, code);

    JSONObject info = new JSONObject().put("deviceId", deviceId).put("registrationURL", code.registrationURL);
    if(p_form.containsKey("deviceType")) info.put("deviceType", p_form.get("deviceType"));
    send(p_exchange, 201, new JSONObject().put("code", code.code).put("requestor", p_requestor)
        .put("generated", System.currentTimeMillis()).put("expires", code.expires).put("info", info));
  }

  /** The provider's sign-in site: form fields code, mvpd, userId and resources (comma separated). */
  private void signIn(HttpExchange p_exchange, Map<String, String> p_form) throws Exception
  {
    RegCode code = m_codes.get(String.valueOf(p_form.get("code")).toUpperCase());
    if(code == null || p_form.get("mvpd") == null || p_form.get("userId") == null)
    {
      send(p_exchange, 404, null);
      return;
    }
    if(code.expires < System.currentTimeMillis())
    {
      m_codes.remove(code.code);
      send(p_exchange, 410, null);
      return;
    }
    Session session = new Session();
    session.mvpd = p_form.get("mvpd");
    session.userId = p_form.get("userId");
    if(p_form.get("resources") != null)
      session.resources.addAll(Arrays.asList(p_form.get("resources").split(",")));
    session.expires = System.currentTimeMillis() + AUTHN_TTL;
    m_sessions.put(code.requestor + "/" + code.deviceId, session);
    m_codes.remove(code.code);
    send(p_exchange, 204, null);
  }

  private Session session(Map<String, String> p_query)
  {
    return m_sessions.get(p_query.get("requestor") + "/" + p_query.get("deviceId"));
  }

  private void authn(HttpExchange p_exchange, Map<String, String> p_query) throws Exception
  {
    Session session = session(p_query);
    if(session == null)
      send(p_exchange, 404, null);
    else if(session.expires < System.currentTimeMillis())
      send(p_exchange, 410, null);
    else
      send(p_exchange, 200, new JSONObject().put("requestor", p_query.get("requestor")).put("mvpd", session.mvpd)
          .put("userId", session.userId).put("expires", session.expires));
  }

  private void authorize(HttpExchange p_exchange, Map<String, String> p_query) throws Exception
  {
    Session session = session(p_query);
    String resource = p_query.get("resource");
    if(session == null || session.expires < System.currentTimeMillis())
      send(p_exchange, 412, null);
    else if(!session.resources.contains(resource))
      send(p_exchange, 403, null);
    else
    {
      long expires = System.currentTimeMillis() + AUTHZ_TTL;
      session.authorized.put(resource, expires);
      send(p_exchange, 200, new JSONObject().put("requestor", p_query.get("requestor")).put("resource", resource)
          .put("mvpd", session.mvpd).put("expires", expires));
    }
  }

  private void mediaToken(HttpExchange p_exchange, Map<String, String> p_query) throws Exception
  {
    Session session = session(p_query);
    String resource = p_query.get("resource");
    Long authorized = session == null ? null : session.authorized.get(resource);
    if(session == null || session.expires < System.currentTimeMillis())
      send(p_exchange, 412, null);
    else if(authorized == null || authorized < System.currentTimeMillis())
      send(p_exchange, 403, null);
    else
    {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      String token = "<authToken><requestor>" + p_query.get("requestor") + "</requestor><resource>" + resource
          + "</resource><mvpd>" + session.mvpd + "</mvpd><issueTime>" + format.format(new Date()) + "</issueTime><ttl>"
          + MEDIA_TTL + "</ttl></authToken>";
      send(p_exchange, 200, new JSONObject().put("requestor", p_query.get("requestor")).put("resource", resource)
          .put("mvpdId", session.mvpd).put("userId", session.userId).put("expires", System.currentTimeMillis() + MEDIA_TTL)
          .put("serializedToken", Base64.getEncoder().encodeToString(token.getBytes("UTF-8"))));
    }
  }

  private static String headerValue(String p_header, String p_name)
  {
    if(p_header == null) return null;
    for(String part : p_header.split(", "))
    {
      int space = part.indexOf(' ');
      if(part.startsWith(p_name + "=")) return part.substring(p_name.length() + 1);
      if(space > 0 && part.startsWith(p_name + "=", space + 1)) return part.substring(space + p_name.length() + 2);
    }
    return null;
  }

  private static String readBody(HttpExchange p_exchange) throws IOException
  {
    InputStream in = p_exchange.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for(int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    return out.toString("UTF-8");
  }

  private static Map<String, String> parseForm(String p_raw) throws IOException
  {
    Map<String, String> values = new HashMap<>();
    if(p_raw == null || p_raw.isEmpty()) return values;
    for(String pair : p_raw.split("&"))
    {
      int eq = pair.indexOf('=');
      if(eq > 0)
        values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return values;
  }

  private static void send(HttpExchange p_exchange, int p_status, JSONObject p_body) throws IOException
  {
    byte[] body = p_body == null ? new byte[0] : p_body.toString().getBytes("UTF-8");
    if(p_body != null) p_exchange.getResponseHeaders().set("Content-Type", "application/json");
    p_exchange.sendResponseHeaders(p_status, body.length == 0 ? -1 : body.length);
    if(body.length > 0)
    {
      OutputStream out = p_exchange.getResponseBody();
      out.write(body);
    }
    p_exchange.close();
  }
}
