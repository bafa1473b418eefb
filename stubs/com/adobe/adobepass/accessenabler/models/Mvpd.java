// Stand-in for Adobe Pass AccessEnabler's Mvpd (the AccessEnabler SDK isn't served). It also
// carries the resources the provider grants, which the AccessEnabler stand-in answers from.
package com.adobe.adobepass.accessenabler.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Mvpd implements Serializable {
    private final String id;
    private final String displayName;
    private final String logoUrl;
    private final ArrayList<String> resources;

    public Mvpd(String id, String displayName, String logoUrl, List<String> resources) {
        this.id = id;
        this.displayName = displayName;
        this.logoUrl = logoUrl;
        this.resources = new ArrayList<>(resources);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public boolean grants(String resourceId) {
        return resources.contains(resourceId);
    }
}
