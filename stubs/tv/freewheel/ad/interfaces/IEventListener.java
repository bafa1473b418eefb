/*
 * Stand-in for the FreeWheel SDK's tv.freewheel.ad.interfaces.IEventListener, which isn't served.
 */
package tv.freewheel.ad.interfaces;

public interface IEventListener {
    void run(IEvent event);
}
