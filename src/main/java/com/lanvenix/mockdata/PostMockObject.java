package com.lanvenix.mockdata;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Kept for POST mocks that ignore the url; MockHttpPostRequestBuilder still checks it first.
 */
@Deprecated
public interface PostMockObject<Result> extends MockErrorObject {

    /**
     * Returns the data associated with this url.
     * @param parameters the parameters passed into the call.
     * @return The mock data.
     */
    Result getMockData(final List<NameValuePair> parameters);
}
