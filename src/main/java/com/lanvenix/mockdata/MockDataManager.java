package com.lanvenix.mockdata;

import android.net.Uri;

import java.io.File;
import java.util.HashMap;

/**
 * A helper class to use mock data in place of live data.
 *
 * @see com.lanvenix.mockdata.ActiveUrl
 * @see com.lanvenix.http.Error
 */
public class MockDataManager {
    /**
     * Keyed first by group name and then by url name. These are the same two parts that useTest
     * writes into the url as scheme and host, which lets getMockObject find them again.
     */
    private static HashMap<String,HashMap<String,MockErrorObject>> dataFactorySchemeDataMapper = new HashMap<>();

    /**
     * Sets the mock data object to be used for an active url.
     * @param requestRef The mockable request url.
     * @param error The mock data.
     */
    public static void setMockObject(final ActiveUrl requestRef, final MockErrorObject error){
        if(!dataFactorySchemeDataMapper.containsKey(requestRef.getGroupName())){
            dataFactorySchemeDataMapper.put(requestRef.getGroupName(),new HashMap<String, MockErrorObject>());
        }
        // A second call for the same url replaces the earlier mock object.
        dataFactorySchemeDataMapper.get(requestRef.getGroupName()).put(requestRef.name(), error);
    }

    static MockErrorObject getMockObject(String key){
        Uri uri = Uri.parse(key);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if(!dataFactorySchemeDataMapper.containsKey(scheme)) return null;
        if(!dataFactorySchemeDataMapper.get(scheme).containsKey(host)) return null;
        return dataFactorySchemeDataMapper.get(scheme).get(host);
    }

    /**
     * Initializes urls to point to mock data instead of making live network requests.
     * @param urls urls.
     * @param mockAll Whether or not to mock all urls.
     * @param mockFlags Per-url flags; a value of 1 marks the url at the same index to be mocked.
     */
    public static void initializeMockURLs(final ActiveUrl[] urls, final boolean mockAll, final int[] mockFlags) {
        // Flags are matched to urls by index, so the two arrays must have the same length. Even
        // with mockAll set, a mismatch still throws.
        if(urls.length != mockFlags.length){
            throw new IllegalStateException("mockFlags array size does not match the urls array size");
        }
        int size = urls.length;
        ActiveUrl url;
        boolean useTest;
        for (int i = 0; i < size; i++) {
            useTest = false;
            url = urls[i];
            // mockAll overrides the flags; otherwise only a flag of exactly 1 mocks its url, and
            // every other value leaves the url untouched.
            if(mockAll)
                useTest = true;
            else if(mockFlags[i] == 1)
                useTest = true;
            if(useTest)
                useTest(url);
        }
    }

    /**
     * Modifies a url to point to its mock data, using the url's group name as scheme and its
     * name as host.
     * @param url The url to modify.
     * @see com.lanvenix.mockdata.ActiveUrl
     */
    public static void useTest(final ActiveUrl url) {
        // File.separator is "/" on Android, which ends the host part, so getMockObject reads the
        // name back as the host.
        final String activeURL = url.getGroupName() + "://" + url.name() + File.separator;
        url.setActiveURL(activeURL);
    }
}
