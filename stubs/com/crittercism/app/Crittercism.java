// Stand-in for the Crittercism crash-reporting SDK (com.crittercism.app), which isn't served.
// It keeps the metadata and breadcrumbs in memory, where a crash report would pick them up.
package com.crittercism.app;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Crittercism {

    private static JSONObject metadata = new JSONObject();
    private static final List<String> breadcrumbs = new ArrayList<String>();

    public static synchronized void setMetadata(JSONObject data) {
        metadata = data;
    }

    public static synchronized void leaveBreadcrumb(String breadcrumb) {
        breadcrumbs.add(breadcrumb);
    }
}
