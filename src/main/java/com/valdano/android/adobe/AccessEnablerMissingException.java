/*
 * A distinct AuthenticationException subtype that only carries a message.
 */
package com.valdano.android.adobe;

/**
 * Thrown when no AccessEnabler is there to set up.
 */
public class AccessEnablerMissingException extends AuthenticationException {
    public AccessEnablerMissingException(String message) {
        super(message);
    }
}
