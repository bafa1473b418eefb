/*
 * Turns a downloaded ad response into an AdData by making two passes over the same bytes. The
 * first pass is an Android SAX parse that builds one AdImageData per adimage element under
 * requestresponse/zoneresponse/ad_img and records the ad_richmedia text. The second pass rescans
 * the raw bytes as a UTF-8 string and, when both rich-media tags are found in order, replaces that
 * text with everything between them. The converter keeps no fields that change between calls.
 */
package com.valdano.ad.data;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;

/**
 * Downloaded data converter to AdData object.
 */
public class AdDataConverter implements IDataConverter<AdData> {
    private static final String LOG_TAG = "AdDataConverter";

    private static final String RICH_MEDIA_TAG_START = "<ad_richmedia>";
    private static final String RICH_MEDIA_TAG_END = "</ad_richmedia>";

    private AdDataConverter() {
    }

    /**
     * This is the single shared instance; because the constructor is private, callers use it
     * instead of creating their own.
     */
    public static final IDataConverter<AdData> CONVERTER = new AdDataConverter();

    /**
     * Converts an HTTP lib Data object into AdData object.
     */
    @Override
    public AdData convert(Data data) throws Exception {
        Log.i(LOG_TAG, "data.getContentType() = " + data.getContentType());
        final byte[] dataBytes = data.getBytes();
        Log.i(LOG_TAG, "dataBytes.length = " + dataBytes.length);
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(dataBytes);
        
        // The parse must come first, because parseRichMediaTag runs afterwards and its raw slice
        // replaces the SAX text whenever both tags are found.
        final AdData adData = parseXmlStream(byteArrayInputStream);

        parseRichMediaTag(dataBytes, adData);

        return adData;

    }

    /**
     * AndroidSax parser can't get at the ad_richmedia tag, so doing parsing of
     * this manually
     * 
     * @param dataBytes
     * @param adData
     */
    private void parseRichMediaTag(byte[] dataBytes, AdData adData) {
        String rawXml = "";
        try {
            rawXml = new String(dataBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The start index points just past the opening tag, so a tag found at index 40 gives 40 +
        // 14 = 54; when the tag is absent, indexOf returns -1 and the result is 13.
        final int startRichMediaIndex = rawXml.indexOf(RICH_MEDIA_TAG_START) + RICH_MEDIA_TAG_START.length();
        final int endRichMediaIndex = rawXml.indexOf(RICH_MEDIA_TAG_END);

        Log.d(LOG_TAG, "startRichMediaIndex" + startRichMediaIndex);
        Log.d(LOG_TAG, "endRichMediaIndex" + endRichMediaIndex);
        
        // The closing tag must lie after the content start. With empty input the indices are 13
        // and -1, so richMedia keeps whatever the SAX pass set.
        if (endRichMediaIndex > startRichMediaIndex) {
            // The slice is raw text, so any markup inside ad_richmedia is kept exactly as written
            // instead of being split into child elements.
            final String richMedia = rawXml.substring(startRichMediaIndex, endRichMediaIndex);
            adData.setRichMedia(richMedia);
        }
        Log.d(LOG_TAG, "RichMedia Content = " + adData.getRichMedia());
    }

    private AdData parseXmlStream(final ByteArrayInputStream byteArrayInputStream) {
        final AdData adData = new AdData();
        final RootElement rootElement = new RootElement(ROOT_ELEMENT_TAG);
        final Element zoneResponse = rootElement.getChild(ZONE_RESPONE_TAG);
        final Element ad = zoneResponse.getChild(AD_IMAGE_LIST_TAG).getChild(AD_IMAGE_TAG);
        final Element richMedia = zoneResponse.getChild(RICH_MEDIA_TAG);

        // Runs once per adimage start tag. Any attribute the element lacks comes back as null and
        // is stored as null, except external_browser, which becomes false.
        ad.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                final AdImageData adImageData = new AdImageData();

                adImageData.setSizeName(attributes.getValue(sizeAttributeName));
                adImageData.setType(attributes.getValue(typeAttributeName));
                adImageData.setWidth(attributes.getValue(widthAttributeName));
                adImageData.setHeight(attributes.getValue(heightAttributeName));
                adImageData.setPath(attributes.getValue(pathAttributeName));
                adImageData.setClickUrl(attributes.getValue(clickAttributeName));
                adImageData.setAltText(attributes.getValue(altAttributeName));
                adImageData.setImpDE_ImpressionTracker(attributes.getValue(impAttributeName));
                adImageData.setThirdPartyImpressionTracker(attributes.getValue(threepimpAttributeName));
                adImageData.setBottomImageText(attributes.getValue(txtAttributeName));
                adImageData.setBottomImageTextUrl(attributes.getValue(txtclickAttributeName));
                adImageData.setExpandUrl(attributes.getValue(expandImage));
                adImageData.setExpandImpressionUrl(attributes.getValue(expandImp));
                adImageData.setExpandThirdPartyImpresssionUrl(attributes.getValue(expand3pImp));
                adImageData.setUseExternalBrowser(attributes.getValue(externalBrowserIndicator));

                // Entries with the same size attribute overwrite each other in AdData's map, so
                // the last one in the document wins.
                adData.add(adImageData);
            }
        });

        richMedia.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                Log.d(LOG_TAG, "body = " + body);
                // Only reached when the ad_richmedia element is parsed, and the value may later be
                // replaced by the raw slice.
                adData.setRichMedia(body);
            }
        });

        try {
            /*
             * you must call this, here or explicitly or the EndTextElement will
             * NOT be called.
             */
            Xml.parse(byteArrayInputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (Exception e) {
            // Parse errors are logged and swallowed, so the caller gets an AdData holding whatever
            // images were read before the failure.
            Log.e(LOG_TAG, "Error occured while converting AdData.  Error cause = " + e.getMessage());
        }
        return adData;
    }

    /**
     * These tags give the element path the SAX handlers listen on; elements elsewhere in the
     * document are ignored.
     */
    private static final String ROOT_ELEMENT_TAG = "requestresponse";
    private static final String ZONE_RESPONE_TAG = "zoneresponse";
    private static final String AD_IMAGE_LIST_TAG = "ad_img";
    private static final String AD_IMAGE_TAG = "adimage";
    private static final String RICH_MEDIA_TAG = "ad_richmedia";

    private static final String sizeAttributeName = "size";
    private static final String typeAttributeName = "type";
    private static final String widthAttributeName = "width";
    private static final String heightAttributeName = "height";
    private static final String pathAttributeName = "path";

    private static final String clickAttributeName = "click";
    private static final String altAttributeName = "alt";
    private static final String impAttributeName = "imp";
    private static final String threepimpAttributeName = "threeppath";
    private static final String txtAttributeName = "txt";
    private static final String txtclickAttributeName = "txtclick";
    private static final String expandImage = "expand_img";
    private static final String expandImp = "expand";
    private static final String expand3pImp = "expand3p";
    private static final String externalBrowserIndicator = "external_browser";

}
