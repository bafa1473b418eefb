/*
 * Parses a house-ads response into a map from size name to AdImageData. From each adimage element
 * under requestresponse/zoneresponse/ad_img it reads only size, type, width, height and path.
 * convert logs the content type and byte count, then hands the data's input stream to an Android
 * SAX parse whose listener fills a map local to that call. Unlike AdDataConverter, it reads no
 * rich-media content and leaves the click, tracking and expand fields null.
 */
package com.valdano.ad.data;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class HouseAdsConverter implements IDataConverter<Map<String, AdImageData>> {
    private static final String LOG_TAG = "HouseAdsConverter";

    private HouseAdsConverter() {
    }

    /**
     * Converts an HTTP lib Data object into Map<String, AdImageData> object.
     */
    @Override
    public Map<String, AdImageData> convert(Data data) throws Exception {
        Log.i(LOG_TAG, "data.getContentType() = " + data.getContentType());
        // The byte array is read only for this log line; the parse below uses getInputStream
        // instead.
        Log.i(LOG_TAG, "data.getByte().length = " + data.getBytes().length);
        final Map<String, AdImageData> adImageDataMap = parseXmlStream(data.getInputStream());

        return adImageDataMap;
    }

    private Map<String, AdImageData> parseXmlStream(final InputStream inputStream) {

        final Map<String, AdImageData> adImageDataMap = new HashMap<String, AdImageData>();

        final RootElement rootElement = new RootElement(ROOT_ELEMENT_TAG);
        final Element zoneResponse = rootElement.getChild(ZONE_RESPONE_TAG);
        final Element ad = zoneResponse.getChild(AD_IMAGE_LIST_TAG).getChild(AD_IMAGE_TAG);

        ad.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                final AdImageData adImageData = new AdImageData();
                // The size is read once for the map key and again for the entry, so the two always
                // match.
                final String sizeName = attributes.getValue(sizeAttributeName);

                adImageData.setSizeName(attributes.getValue(sizeAttributeName));
                adImageData.setType(attributes.getValue(typeAttributeName));
                adImageData.setWidth(attributes.getValue(widthAttributeName));
                adImageData.setHeight(attributes.getValue(heightAttributeName));
                adImageData.setPath(attributes.getValue(pathAttributeName));

                // A duplicate size overwrites the earlier entry, and a missing size attribute
                // stores the entry under the null key.
                adImageDataMap.put(sizeName, adImageData);
            }
        });
        
        try {
            Xml.parse(inputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (Exception e) {
            // Errors are logged and swallowed, so a malformed document yields the entries parsed
            // so far, which may be an empty map.
            Log.e(LOG_TAG, "Error occured while converting AdData.  Error cause = " + e.getMessage());
        }

        return adImageDataMap;
    }

    /**
     * This is the shared instance; because the constructor is private, it is the only way to get
     * one.
     */
    public static final IDataConverter<Map<String, AdImageData>> SINGLETON = new HouseAdsConverter();

    private static final String ROOT_ELEMENT_TAG = "requestresponse";
    private static final String ZONE_RESPONE_TAG = "zoneresponse";
    private static final String AD_IMAGE_LIST_TAG = "ad_img";
    private static final String AD_IMAGE_TAG = "adimage";

    private static final String sizeAttributeName = "size";
    private static final String typeAttributeName = "type";
    private static final String widthAttributeName = "width";
    private static final String heightAttributeName = "height";
    private static final String pathAttributeName = "path";
}
