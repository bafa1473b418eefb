/*
 * Inline ad whose validity depends on its creatives.
 */
package tv.freewheel.staticlib.renderers.vast.model;

public class InLine extends VastAd {
    public InLine () {
        super();
    }

    /**
     * True as soon as any creative has a linear part with at least one media file. With no
     * creatives it returns false.
     */
    public boolean isValid() {
        boolean ret = false;

        for (Creative creative : creatives) {
            if (creative.linear != null && creative.linear.mediaFiles.size() > 0) {
                ret = true;
                break;
            }
        }

        return ret;
    }
}
