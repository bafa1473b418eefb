/*
 * Builds a provider from one JSON entry of the MVPD config. fromConfig first makes the Mvpd and
 * then lets the private constructor read the picker fields from the same object. Every optional
 * key has a default, so only "id" must be present. serialize and deserialize turn the whole object
 * into a single Base64 string and back, so providers can pass between screens as plain strings.
 */
package com.valdano.android.adobe;

import android.util.Base64;

import com.adobe.adobepass.accessenabler.models.Mvpd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A TV provider: the AccessEnabler's Mvpd joined with its entry of the MVPD config (picker order,
 * countries, dark phase, picker and co-branding images). Passed between screens serialized.
 */
public class Provider implements Serializable {
    private final Mvpd mvpd;
    private final boolean primary;
    private final int primaryOrder;
    private final String[] countryCodes;
    private final boolean inDarkPhase;
    private final Image pickerImage;
    private final Image pickerImageHD;
    private final Image cobrandImage;
    private final Image cobrandImageHD;
    private final String clickThroughUrl;

    /**
     * Missing keys never throw here; each field falls back to false, the default order, an empty
     * array or null.
     */
    private Provider(Mvpd mvpd, JSONObject config) {
        this.mvpd = mvpd;
        this.primary = config.optBoolean("primary", false);
        // With no "primaryOrder" the value is Integer.MAX_VALUE / 2, which is 1073741823.
        this.primaryOrder = config.optInt("primaryOrder", Integer.MAX_VALUE / 2);
        JSONArray countries = config.optJSONArray("countries");
        // A missing "countries" array gives a zero-length array, never null, so callers can loop
        // without checking.
        this.countryCodes = new String[countries == null ? 0 : countries.length()];
        for (int i = 0; i < countryCodes.length; i++) countryCodes[i] = countries.optString(i);
        this.inDarkPhase = config.optBoolean("darkPhase", false);
        this.pickerImage = image(config, "pickerImage");
        this.pickerImageHD = image(config, "pickerImageHD");
        this.cobrandImage = image(config, "cobrandImage");
        this.cobrandImageHD = image(config, "cobrandImageHD");
        this.clickThroughUrl = config.optString("clickThroughUrl", null);
    }

    /**
     * Returns null when the key is absent, so the image getters may return null.
     */
    private static Image image(JSONObject config, String name) {
        String url = config.optString(name, null);
        return url == null ? null : new Image(url);
    }

    /** One entry of the MVPD config: id, displayName, logoUrl, resources it grants, and the picker data. */
    static Provider fromConfig(JSONObject config) throws JSONException {
        ArrayList<String> resources = new ArrayList<>();
        JSONArray granted = config.optJSONArray("resources");
        for (int i = 0; granted != null && i < granted.length(); i++) resources.add(granted.getString(i));
        Mvpd mvpd = new Mvpd(config.getString("id"), config.optString("displayName", config.getString("id")),
                config.optString("logoUrl", null), resources);
        return new Provider(mvpd, config);
    }

    public Mvpd getMvpd() {
        return mvpd;
    }

    public String getMVPD() {
        return mvpd.getId();
    }

    public String getDisplayName() {
        return mvpd.getDisplayName();
    }

    public boolean isPrimary() {
        return primary;
    }

    public int getPrimaryOrder() {
        return primaryOrder;
    }

    public String[] getCountryCodes() {
        return countryCodes;
    }

    public boolean isInDarkPhase() {
        return inDarkPhase;
    }

    /**
     * Picks the HD or standard variant with no fallback to the other, so either can be null on its
     * own.
     */
    public Image getPickerImage(boolean hd) {
        return hd ? pickerImageHD : pickerImage;
    }

    public Image getCobrandImage(boolean hd) {
        return hd ? cobrandImageHD : cobrandImage;
    }

    /** The co-branding logo, standard size first; null when the config has none. */
    public String getCoBrandingLogoUrl() {
        Image img = cobrandImage != null ? cobrandImage : cobrandImageHD;
        return img == null ? null : img.getUrl();
    }

    /** The co-branding logo as the React module asks for it; the config holds no colour or size variants. */
    public String getCobrandingImageUrl(String color, int width, int height) {
        return getCoBrandingLogoUrl();
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    /**
     * Uses Java serialization, so every field, including the Mvpd, must be serializable; otherwise
     * writeObject throws an IOException. NO_WRAP keeps the Base64 text on one line with no
     * newlines.
     */
    public String serialize() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Reverses serialize and expects its NO_WRAP output. A string holding another serialized type
     * fails the cast with a ClassCastException.
     */
    public static Provider deserialize(String serialized) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(serialized, Base64.NO_WRAP)))) {
            return (Provider) in.readObject();
        }
    }
}
