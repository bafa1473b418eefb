/* Stand-in for the Conviva SDK (com.conviva.api), which isn't served: keeps client and session state and logs each report under tag Conviva. */
package com.conviva.api;

public class ClientSettings {
    public static final String DEFAULT_GATEWAY_URL = "https://cws.conviva.com";

    public final String customerKey;
    public String gatewayUrl = DEFAULT_GATEWAY_URL;
    public int heartbeatInterval = 20;

    public ClientSettings(String customerKey) throws ConvivaException {
        if (customerKey == null || customerKey.isEmpty()) {
            throw new ConvivaException("customer key is empty");
        }
        this.customerKey = customerKey;
    }
}
