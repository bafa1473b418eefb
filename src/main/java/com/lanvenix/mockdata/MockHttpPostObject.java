package com.lanvenix.mockdata;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Mock data for POST requests; it receives both the url and the posted parameters, so responses
 * can vary by request body.
 */
public interface MockHttpPostObject<Result> extends MockErrorObject {

    /**
     * Returns the data associated with this url.
     * @param url The url in question.
     * @param parameters the parameters passed into the call.
     * @return The mock data.
     */
    Result getMockDataFromUrl(final String url, final List<NameValuePair> parameters);
}
