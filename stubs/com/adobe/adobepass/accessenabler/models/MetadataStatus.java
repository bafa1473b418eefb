// Stand-in for Adobe Pass AccessEnabler's MetadataStatus (the AccessEnabler SDK isn't served).
package com.adobe.adobepass.accessenabler.models;

import java.io.Serializable;

/** The answer to a metadata request: a plain string, or for user metadata the value found. */
public class MetadataStatus implements Serializable {
    private final String simpleResult;
    private final Object userMetadataResult;

    public MetadataStatus(String simpleResult, Object userMetadataResult) {
        this.simpleResult = simpleResult;
        this.userMetadataResult = userMetadataResult;
    }

    public String getSimpleResult() {
        return simpleResult;
    }

    public Object getUserMetadataResult() {
        return userMetadataResult;
    }
}
