/*
 * Calls each DRM manager's static init with a license URL and expects 0 from all five. A value
 * that is only a host name, with no scheme or path, is expected to make PiffPlayReadyDRMManager
 * return -1 instead.
 */
package com.pelvelia;

import static org.junit.Assert.*;

import com.pelvelia.piffplayreadydescramblesample.PiffPlayReadyDRMManager;
import com.pelvelia.registerdlapiexsample.RegisterDLAPIExManager;
import com.pelvelia.smoothstreamfragmentdescramblesample.SmoothStreamFragmentDRMManager;
import com.pelvelia.smoothstreampiffdescramblesample.SmoothStreamPiffDRMManager;
import com.pelvelia.smoothstreamplayreadydescramblesample.SmoothStreamPlayReadyDRMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrmManagersTest {
    @Test
    public void eachManagerInitialisesThroughItsNativeLibrary() {
        String url = "https://license.example/playready/rightsmanager.asmx";
        assertEquals(0, RegisterDLAPIExManager.initDLAPIExManager(url));
        assertEquals(0, SmoothStreamPlayReadyDRMManager.initDRMManager(url));
        assertEquals(0, SmoothStreamPiffDRMManager.initDRMManager(url));
        assertEquals(0, SmoothStreamFragmentDRMManager.initDRMManager(url));
        assertEquals(0, PiffPlayReadyDRMManager.initDRMManager(url));
        // The same call given just a host name returns -1, so init does not accept any string it
        // is handed.
        assertEquals(-1, PiffPlayReadyDRMManager.initDRMManager("license.example"));
    }
}
