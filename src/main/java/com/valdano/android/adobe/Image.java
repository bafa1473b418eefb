/*
 * Holds one immutable URL; being Serializable lets it travel inside a serialized Provider.
 */
package com.valdano.android.adobe;

import java.io.Serializable;

/**
 * An image of a provider (picker or co-branding logo) named by its URL.
 */
public class Image implements Serializable {
    private final String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
