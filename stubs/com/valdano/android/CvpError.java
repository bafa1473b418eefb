// Stand-in for the CVP video player library's CvpError, which isn't served.
package com.valdano.android;

import java.util.HashMap;
import java.util.Map;

/**
 * An error the player reports: its type code and a message fit to show the viewer, also held in
 * the error detail map under "type" and "message".
 */
public class CvpError {

    private final String type;
    private final Map<String, Object> errorDetail = new HashMap<String, Object>();

    public CvpError(String type, String message) {
        this.type = type;
        errorDetail.put("type", type);
        errorDetail.put("message", message);
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return (String) errorDetail.get("message");
    }

    public Map<String, Object> getErrorDetail() {
        return errorDetail;
    }
}
