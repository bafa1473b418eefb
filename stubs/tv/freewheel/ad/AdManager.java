/*
 * Stand-in for the FreeWheel SDK's tv.freewheel.ad.AdManager, which isn't served: the class the
 * loader takes from an FPK package. It holds the log level it is built with and the versions the
 * loader sets on it.
 */
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdManager;

public class AdManager implements IAdManager {
    private final Context context;
    private final int logLevel;
    private String version;
    private String apiVersion;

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

}
