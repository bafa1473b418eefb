package com.lanvenix.mockdata;

/**
 * Mock data for DELETE requests, looked up by the request url.
 */
public interface MockHttpDeleteObject<Result> extends MockErrorObject {
    /**
     * Returns the data associated with this url.
     * @param url The url in question.
     * @return The mock data.
     */
    Result mockDelete(String url);
}
