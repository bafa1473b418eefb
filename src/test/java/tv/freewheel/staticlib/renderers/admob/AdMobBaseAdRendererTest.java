/*
 * Checks that loading the AdMob view renderer records only missingParameter when no publisher id
 * parameter is set, and only invalidValue when one is set but malformed.
 */
package tv.freewheel.staticlib.renderers.admob;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.freewheel.FreeWheelHostExampleTest;
import tv.freewheel.staticlib.renderers.admob.view.AdMobViewRenderer;

@RunWith(RobolectricTestRunner.class)
public class AdMobBaseAdRendererTest {
    @Test
    public void aMissingOrMalformedPublisherIdEndsTheLoadWithItsError() {
        FreeWheelHostExampleTest.Host missing = new FreeWheelHostExampleTest.Host(320, 50, null);
        new AdMobViewRenderer().load(missing);

        FreeWheelHostExampleTest.Host malformed = new FreeWheelHostExampleTest.Host(320, 50, null);
        // Both hosts are built alike, so this parameter alone separates the two outcomes.
        malformed.params.put("renderer.admob.publisherId", "pub-123");
        new AdMobViewRenderer().load(malformed);

        assertEquals("[error:missingParameter]", missing.events.toString());
        assertEquals("[error:invalidValue]", malformed.events.toString());
    }
}
