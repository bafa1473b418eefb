/* Stand-in for Adobe Media Heartbeat (com.adobe.primetime.va.simple), which isn't served: keeps the session state and logs each tracking call under tag MediaHeartbeat. */
package com.adobe.primetime.va.simple;

public class MediaHeartbeatConfig {
    public String trackingServer;
    public String channel;
    public String appVersion;
    public String ovp;
    public String playerName;
    public Boolean ssl = false;
    public Boolean debugLogging = false;
}
