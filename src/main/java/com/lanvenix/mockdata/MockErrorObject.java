package com.lanvenix.mockdata;

/**
 * Interface to be used to represent an error in mock data.
 *
 */
public interface MockErrorObject {
    /**
     * Returns the error that should occur.
     * @return The error that should occur.
     */
    com.lanvenix.http.Error getMockedError();
}
