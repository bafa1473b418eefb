/*
 * Stand-in for the FreeWheel SDK's tv.freewheel.ad.interfaces.IAdManager, which isn't served: the
 * type an ad manager loaded from an FPK package is handed back as.
 */
package tv.freewheel.ad.interfaces;

public interface IAdManager {
}
