/* Stand-in for the Conviva SDK (com.conviva.api), which isn't served: keeps client and session state and logs each report under tag Conviva. */
package com.conviva.api;

public class ConvivaException extends Exception {
    public ConvivaException(String message) {
        super(message);
    }
}
