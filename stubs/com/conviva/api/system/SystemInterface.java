/* Stand-in for the Conviva SDK (com.conviva.api), which isn't served: keeps client and session state and logs each report under tag Conviva. */
package com.conviva.api.system;

import android.content.Context;

/** The platform services (time, storage, logging) the SDK runs on. */
public class SystemInterface {
    private final Context mContext;

    public SystemInterface(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
