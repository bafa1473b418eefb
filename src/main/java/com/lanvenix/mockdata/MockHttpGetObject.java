package com.lanvenix.mockdata;

/**
 * Mock data for GET requests that is built from the request url.
 */
public interface MockHttpGetObject<Result> extends MockErrorObject {
    /**
     * Returns the data associated with this url.
     * @param url The url in question.
     * @return The mock data.
     */
    Result getMockDataFromUrl(final String url);
}
