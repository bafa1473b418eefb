/*
 * A plain public field with no constructor logic.
 */
package tv.freewheel.staticlib.renderers.vast.model;

/**
 * A VAST creative; its linear part is null when it has none.
 */
public class Creative {
    public Linear linear;
}
