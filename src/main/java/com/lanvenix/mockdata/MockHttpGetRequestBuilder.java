/*
 * Builds GET requests that serve registered mock data in place of a network call. fetchResult
 * looks up the request url in MockDataManager and, on a hit, takes the result from a MockObject or
 * a MockHttpGetObject, then sets the mock's error. With no hit, the live HttpGetRequest fetch runs
 * unchanged.
 */
package com.lanvenix.mockdata;

import android.content.Context;

import com.lanvenix.http.HttpGetRequest;
import com.lanvenix.http.HttpGetRequestBuilder;
import com.lanvenix.http.IDataConverter;

/**
 * A class to be used for mocking HttpGetRequest calls.
 */
public class MockHttpGetRequestBuilder extends HttpGetRequestBuilder {

    @Override
    public <T> HttpGetRequest<T> buildRequest(Context context, String url, IDataConverter<T> converter) {
        return new MockHttpGetRequest<T>(context, url, converter);
    }

    private static class MockHttpGetRequest<RequestResult> extends HttpGetRequest<RequestResult> {

        public MockHttpGetRequest(
                Context context, String url, IDataConverter<RequestResult> converter) {
            super(context, url, converter);
        }

        @Override
        public RequestResult fetchResult() {
            RequestResult result;
            MockErrorObject mockErrorObject = MockDataManager.getMockObject(getUrl());
            if (mockErrorObject != null) {
                // MockObject is tested first, so an object implementing both interfaces answers
                // through getMockData and never sees the url.
                if (mockErrorObject instanceof MockObject) {
                    MockObject object = (MockObject) mockErrorObject;
                    result = (RequestResult) object.getMockData();
                } else if (mockErrorObject instanceof MockHttpGetObject) {
                    MockHttpGetObject object = (MockHttpGetObject) mockErrorObject;
                    result = (RequestResult) object.getMockDataFromUrl(getUrl());
                } else {
                    // Any other registered mock type ends the request with
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("HttpGet request mock data expects a " +
                            "MockHttpGetObject");
                }
                // Set after the result is produced, so a mock can supply both data and an error
                // for the same call.
                setError(mockErrorObject.getMockedError());
            } else {
                result = super.fetchResult();
            }
            return result;
        }
    }

}
