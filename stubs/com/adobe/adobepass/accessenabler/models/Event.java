// Stand-in for Adobe Pass AccessEnabler's tracking Event (the AccessEnabler SDK isn't served).
package com.adobe.adobepass.accessenabler.models;

import java.io.Serializable;

/** Type of a tracking report: 0 authentication, 1 authorization, 2 provider selection. */
public class Event implements Serializable {
    public static final int EVENT_AUTHN_DETECTION = 0;
    public static final int EVENT_AUTHZ_DETECTION = 1;
    public static final int EVENT_MVPD_SELECTION = 2;

    private final int type;

    public Event(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
