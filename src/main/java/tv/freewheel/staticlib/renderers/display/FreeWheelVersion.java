/*
 * Holds the version strings that DisplayRenderer logs when constructed and reports in
 * getModuleInfo.
 */
package tv.freewheel.staticlib.renderers.display;

public class FreeWheelVersion {
    public static final String FW_RDK_INTERFACE_VERSION = "4.6.0-r7852-1203060748";
    public static final String RENDERER_VERSION = "4.6.0-r7852-1203060748";
}
