/* Stand-in for the Conviva SDK (com.conviva.api), which isn't served: keeps client and session state and logs each report under tag Conviva. */
package com.conviva.api;

import android.content.Context;

import com.conviva.api.system.SystemInterface;

public class AndroidSystemInterfaceFactory {
    public static SystemInterface build(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return new SystemInterface(context.getApplicationContext());
    }
}
