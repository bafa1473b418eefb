/*
 * A single accessor that leads from a rendition to its primary asset.
 */
package tv.freewheel.staticlib.renderers.interfaces;

/**
 * One rendition of a creative; its primary asset holds what is shown.
 */
public interface ICreativeRendition {
    ICreativeRenditionAsset getPrimaryCreativRenditionAsset();
}
