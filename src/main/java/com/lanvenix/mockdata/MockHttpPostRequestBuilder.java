/*
 * Builds POST requests that answer from registered mock data when the url maps to a mock, passing
 * the request's post parameters to it. The lookup goes through MockDataManager; a hit fills the
 * result and sets the mock's error, while a miss runs the live HttpPostRequest fetch.
 */
package com.lanvenix.mockdata;

import android.content.Context;

import com.lanvenix.http.HttpPostRequest;
import com.lanvenix.http.HttpPostRequestBuilder;
import com.lanvenix.http.IDataConverter;

/**
 * a class to be used for mocking HttpPostRequest calls.
 */
public class MockHttpPostRequestBuilder extends HttpPostRequestBuilder {

    @Override
    public <T> HttpPostRequest<T> buildRequest(Context context, String url, IDataConverter<T> converter) {
        return new MockHttpPostRequest<T>(context, url, converter);
    }

    private static class MockHttpPostRequest<RequestResult> extends HttpPostRequest<RequestResult> {

        public MockHttpPostRequest(Context context, String url, IDataConverter<RequestResult> converter) {
            super(context, url, converter);
        }

        @Override
        public RequestResult fetchResult() {
            RequestResult result;
            MockErrorObject mockErrorObject = MockDataManager.getMockObject(getUrl());
            if (mockErrorObject != null) {
                // PostMockObject is tested first and receives only the post parameters;
                // MockHttpPostObject also receives the url.
                if (mockErrorObject instanceof PostMockObject) {
                    PostMockObject object = (PostMockObject) mockErrorObject;
                    result = (RequestResult) object.getMockData(getPostParameters());
                } else if (mockErrorObject instanceof MockHttpPostObject) {
                    MockHttpPostObject object = (MockHttpPostObject) mockErrorObject;
                    result = (RequestResult) object.getMockDataFromUrl(getUrl(), getPostParameters());
                } else {
                    // A mock registered for a post url that implements neither interface fails the
                    // request here.
                    throw new IllegalArgumentException("HttpPost request mock data expects MockHttpPostObject");
                }
                // Reached only on the mock path, after the result is built, so data and error come
                // from the same mock.
                setError(mockErrorObject.getMockedError());
            } else {
                result = super.fetchResult();
            }
            return result;
        }
    }

}
