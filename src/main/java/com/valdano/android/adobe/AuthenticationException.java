/*
 * An unchecked exception that carries only a message; AbstractAuthActivity catches it around
 * setRequestor.
 */
package com.valdano.android.adobe;

/**
 * Thrown when the AccessEnabler can't be set up for a requestor.
 */
public class AuthenticationException extends RuntimeException {
    public AuthenticationException(String message) {
        super(message);
    }
}
