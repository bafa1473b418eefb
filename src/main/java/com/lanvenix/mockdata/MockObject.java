package com.lanvenix.mockdata;

/**
 * Kept for GET mocks that ignore the url; MockHttpGetRequestBuilder still honors it.
 */
@Deprecated
public interface MockObject<Result> extends MockErrorObject {
    /**
     * Returns the data associated with this url.
     * @return The mock data.
     */
    Result getMockData();
}
