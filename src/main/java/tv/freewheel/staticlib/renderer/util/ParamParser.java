/*
 * Every parse method first calls raw, which tries the namespaced key, falls back to the plain key
 * and trims the result. Each typed parser then converts that string and catches its own parse
 * failure, so a bad value yields the default rather than an exception.
 */
package tv.freewheel.staticlib.renderer.util;

import android.graphics.Color;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import tv.freewheel.staticlib.renderers.interfaces.IRendererContext;

/**
 * Reads a renderer's parameters from its context: the namespaced name ("namespace.name") wins over
 * the plain name. A value that is missing or doesn't parse gives the default.
 */
public class ParamParser {
    private final IRendererContext context;
    private final String namespace;

    public ParamParser(IRendererContext context, String namespace) {
        this.context = context;
        this.namespace = namespace;
    }

    private String raw(String name) {
        // For example, namespace "display" and name "width" look up "display.width" first.
        Object value = context.getParameter(namespace + '.' + name);
        if (value == null) {
            value = context.getParameter(name);
        }
        // Any object is turned into text, so a numeric parameter 5 becomes "5"; surrounding
        // whitespace is removed.
        return value == null ? null : value.toString().trim();
    }

    public String parseString(String name, String defaultValue) {
        String value = raw(name);
        // A parameter set only to spaces trims to "" and so also gives the default.
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    public int parseInt(String name, int defaultValue) {
        String value = raw(name);
        try {
            // Only whole decimal ints parse: "12px" or "1.5" fall back to the default.
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A date written yyyy-MM-dd. */
    public GregorianCalendar parseDate(String name, GregorianCalendar defaultValue) {
        String value = raw(name);
        if (value == null) return defaultValue;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        format.setLenient(false);
        try {
            // The calendar uses the default time zone and locale, and the parsed day starts at
            // midnight in that zone.
            GregorianCalendar date = new GregorianCalendar();
            date.setTime(format.parse(value));
            return date;
        } catch (ParseException e) {
            return defaultValue;
        }
    }

    /** The allowed value (the array's own string) the parameter names, ignoring case. */
    public String parseEnum(String name, String defaultValue, String[] allowedValues) {
        String value = raw(name);
        if (value != null) {
            for (String allowed : allowedValues) {
                // The array's own spelling is returned, so "left" with allowed value "LEFT" yields
                // "LEFT"; an unmatched value gives the default.
                if (allowed.equalsIgnoreCase(value)) return allowed;
            }
        }
        return defaultValue;
    }

    /** A colour as #RRGGBB or #AARRGGBB (the # may be left out). */
    public int parseColor(String name, int defaultValue) {
        String value = raw(name);
        if (value == null) return defaultValue;
        try {
            // The "#" is added when missing, so "ff0000" parses as red; a colour name such as
            // "red" becomes "#red" and falls back to the default.
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /** The comma-separated items, or null when the parameter is not set. */
    public List<String> parseList(String name) {
        String value = raw(name);
        if (value == null) return null;
        List<String> items = new ArrayList<String>();
        // Blank items are dropped: "a,,b, " gives [a, b]. A parameter set to "" gives an empty
        // list, not null.
        for (String item : value.split(",")) {
            if (item.trim().length() > 0) items.add(item.trim());
        }
        return items;
    }
}
