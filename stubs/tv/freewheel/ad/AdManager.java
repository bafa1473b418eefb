/*
 * Stand-in for the FreeWheel SDK's tv.freewheel.ad.AdManager, which isn't served: the class the
 * loader takes from an FPK package (it holds the log level it is built with and the versions the
 * loader sets on it), and the ad server connection the player's FreeWheel ad managers make ad
 * contexts from.
 */
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

public class AdManager implements IAdManager {
    private final Context context;
    private final int logLevel;
    private String version;
    private String apiVersion;
    private String serverUrl;
    private int networkId;

    public AdManager(Context context, int logLevel) {
        this.context = context;
        this.logLevel = logLevel;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getApiVersion() {
        return apiVersion;
    }

    @Override
    public void setServer(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void setNetwork(int networkId) {
        this.networkId = networkId;
    }

    @Override
    public IAdContext newContext() {
        return new AdContext(serverUrl, networkId);
    }
}
