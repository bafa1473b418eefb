/* Stand-in for the Conviva SDK (com.conviva.api), which isn't served: keeps client and session state and logs each report under tag Conviva. */
package com.conviva.api;

import com.conviva.api.system.SystemInterface;

public class SystemFactory {
    private SystemInterface mSystemInterface;
    private final SystemSettings mSettings;

    public SystemFactory(SystemInterface systemInterface, SystemSettings settings) {
        mSystemInterface = systemInterface;
        mSettings = settings;
    }

    boolean isReleased() {
        return mSystemInterface == null;
    }

    SystemSettings getSettings() {
        return mSettings;
    }

    public void release() {
        mSystemInterface = null;
    }
}
