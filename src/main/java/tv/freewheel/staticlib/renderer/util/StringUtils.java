/*
 * One static helper that turns bad text into 0 instead of throwing.
 */
package tv.freewheel.staticlib.renderer.util;

/**
 * Lenient parsing of attribute values.
 */
public class StringUtils {
    /** The trimmed text as an int, or 0 when it is no number. */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
