/*
 * Builds DELETE requests that check the mock registry before the network. fetchResult looks the
 * request url up in MockDataManager. A registered MockHttpDeleteObject supplies the result and its
 * mocked error is set on the request. An unregistered url falls through to the live
 * HttpDeleteRequest fetch.
 */
package com.lanvenix.mockdata;

import android.content.Context;

import com.lanvenix.http.HttpDeleteRequest;
import com.lanvenix.http.HttpDeleteRequestBuilder;
import com.lanvenix.http.IDataConverter;

/**
 * A class to be used for mocking HttpDeleteRequest calls.
 */
public class MockHttpDeleteRequestBuilder extends HttpDeleteRequestBuilder {

    @Override
    public <T> HttpDeleteRequest<T> buildRequest(Context context, String url, IDataConverter<T> converter) {
        return new MockHttpDeleteRequest<T>(context, url, converter);
    }

    private static class MockHttpDeleteRequest<RequestResult> extends HttpDeleteRequest<RequestResult> {

        public MockHttpDeleteRequest(Context context, String url, IDataConverter<RequestResult> converter) {
            super(context, url, converter);
        }

        @Override
        public RequestResult fetchResult() {
            RequestResult result;
            // A url rewritten by MockDataManager.useTest has the group name as its scheme and the
            // url name as its host, and that pair is what this lookup matches.
            MockErrorObject mockErrorObject = MockDataManager.getMockObject(getUrl());
            if (mockErrorObject != null) {
                if (mockErrorObject instanceof MockHttpDeleteObject) {
                    MockHttpDeleteObject object = (MockHttpDeleteObject) mockErrorObject;
                    result = (RequestResult) object.mockDelete(getUrl());
                } else {
                    // A registered mock of any other type fails the request here instead of being
                    // sent live.
                    throw new IllegalArgumentException("HttpDelete request mock data expects a " +
                            "MockHttpDeleteObject");
                }
                setError(mockErrorObject.getMockedError());
            } else {
                result = super.fetchResult();
            }
            return result;
        }
    }

}
