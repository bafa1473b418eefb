// Stand-in for Adobe Pass AccessEnabler's MetadataKey (the AccessEnabler SDK isn't served).
package com.adobe.adobepass.accessenabler.models;

import com.adobe.adobepass.accessenabler.utils.SerializableNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;

/** A metadata request: the key type (0 authn TTL, 1 authz TTL, 2 device id, 3 user metadata) and its arguments. */
public class MetadataKey implements Serializable {
    public static final int METADATA_KEY_TTL_AUTHN = 0;
    public static final int METADATA_KEY_TTL_AUTHZ = 1;
    public static final int METADATA_KEY_DEVICE_ID = 2;
    public static final int METADATA_KEY_USER_META = 3;

    private final int key;
    private final ArrayList<SerializableNameValuePair> arguments = new ArrayList<>();

    public MetadataKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public void addArgument(SerializableNameValuePair argument) {
        arguments.add(argument);
    }

    public String getArgument(String name) {
        for (SerializableNameValuePair pair : arguments) {
            if (pair.getName().equals(name)) return pair.getValue();
        }
        return null;
    }
}
