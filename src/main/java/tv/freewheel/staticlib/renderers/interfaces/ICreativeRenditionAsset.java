package tv.freewheel.staticlib.renderers.interfaces;

/**
 * An asset of a creative rendition.
 */
public interface ICreativeRenditionAsset {
    /** The asset's inline content (for a display ad, its HTML), or null. */
    String getContent();
}
