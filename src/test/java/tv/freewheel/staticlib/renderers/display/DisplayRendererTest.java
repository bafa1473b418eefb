/*
 * Checks the display renderer's tap-area sizing against the slot size and its handling of a blank
 * creative.
 */
package tv.freewheel.staticlib.renderers.display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.freewheel.FreeWheelHostExampleTest;

@RunWith(RobolectricTestRunner.class)
public class DisplayRendererTest {
    @Test
    public void tapAreaFallsBackToTheSlotSizeWhenItsParameterIsOutOfRange() {
        DisplayRenderer renderer = new DisplayRenderer();
        // 40% of a 200 slot gives 80, and an absolute 120.5 is within 200, so it is kept as is.
        assertEquals(80.0, renderer.calculateTapAreaParam(200, "40%"), 0.001);
        assertEquals(120.5, renderer.calculateTapAreaParam(200, 120.5), 0.001);
        // 150% of 200 would be 300 and 400 exceeds 200, so both fall back to 200, as does the
        // unparsable "wide".
        assertEquals(200.0, renderer.calculateTapAreaParam(200, "150%"), 0.001);
        assertEquals(200.0, renderer.calculateTapAreaParam(200, 400), 0.001);
        assertEquals(200.0, renderer.calculateTapAreaParam(200, "wide"), 0.001);
    }

    @Test
    public void aBlankCreativeIsANullAssetErrorAndNotLoaded() {
        // A value of only spaces counts as blank, so load must record nullAsset and nothing else.
        FreeWheelHostExampleTest.Host host = new FreeWheelHostExampleTest.Host(300, 250, "  ");
        new DisplayRenderer().load(host);
        assertEquals("[error:nullAsset]", host.events.toString());
    }
}
