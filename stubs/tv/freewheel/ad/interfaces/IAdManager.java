/*
 * Stand-in for the FreeWheel SDK's tv.freewheel.ad.interfaces.IAdManager, which isn't served: the
 * type an ad manager loaded from an FPK package is handed back as, and the factory of ad contexts
 * the player's FreeWheel ad managers request ads through.
 */
package tv.freewheel.ad.interfaces;

public interface IAdManager {
    String getVersion();

    String getApiVersion();

    void setServer(String serverUrl);

    void setNetwork(int networkId);

    IAdContext newContext();
}
