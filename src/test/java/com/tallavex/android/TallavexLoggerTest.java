/*
 * Checks that TallavexLogger keeps a logged event when posting fails and sends it once something
 * is listening. The post first fails with no listener on the port, then succeeds into a
 * TallavexCollector started on that same port. A third post, with nothing left queued, returns
 * false.
 */
package com.tallavex.android;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.tallavex.collector.TallavexCollector;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TallavexLoggerTest {
    @Test
    public void failedPostKeepsEventsForTheNextPost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TallavexLogger logger = new TallavexLogger();
        // Port 18612 is the one the collector binds later; at this point nothing is listening
        // there.
        logger.PostURL("http://127.0.0.1:18612/AppAnalytics/");
        logger.InitLogger(context, null, "trutv-android",
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE),
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        Hashtable<String, String> params = new Hashtable<>();
        params.put("bgo_section", "Home");
        logger.LogEvent("BGO_APP_PAGEVIEW", null, "Home", params);

        // The post fails, and the page-view event must stay queued for the next attempt.
        assertFalse(logger.PostEvents(false, false));

        TallavexCollector collector = TallavexCollector.start(18612);
        try {
            assertTrue(logger.PostEvents(false, true));
            // The batch holds exactly one event, so the failed attempt neither lost nor duplicated
            // it.
            assertEquals(1, collector.batches().get(0).getJSONArray("Events").length());
            // The successful post emptied the queue, so there is nothing to send.
            assertFalse(logger.PostEvents(false, true));
        } finally {
            collector.stop();
        }
    }
}
