// Stand-in for the CVP video player library's AppConfigInfo, which isn't served.
package com.valdano.android;

/**
 * What the app tells the player about itself along with the player configuration URL.
 */
public interface AppConfigInfo {

    String getAnalyticsContext();

    String getPlayerConfigContext();

    String getPropertyName();
}
