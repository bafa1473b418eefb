/*
 * Reads a Data object's stream fully and decodes it to a String, using the data's own encoding or
 * utf8 when none is given, and always closes the stream afterwards.
 */
package com.lanvenix.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A simple IDataConverter implementation for text.
 * 
 * @see IDataConverter
 */
public final class TextConverter implements IDataConverter<String> {
    public static final TextConverter instance = new TextConverter();

    private TextConverter() {
    }

	/**
	 * Converts the data into a string.
	 * @param data the data to convert.
	 */
    public String convert(final Data data) throws Exception {
        String encoding = data.getEncoding();
        if (encoding == null) {
            encoding = "utf8";
        }
        InputStream in = null;
        try {
            in = data.getInputStream();
            return readInput(in, encoding);
        } finally {
            // Runs even when getInputStream or reading throws, in which case in may still be null.
            Data.closeStream(in);
        }
    }

    private static String readInput(final InputStream in, final String encoding)
                                                        throws IOException {
        final InputStreamReader reader = new InputStreamReader(in, encoding);
        StringBuilder out = new StringBuilder();
        char[] buffer = new char[2048];
        int read;
        // read returns how many chars it filled, so only that many are appended; -1 ends the loop
        // at end of stream.
        while((read = reader.read(buffer, 0, 2048)) != -1) {
            out.append(buffer, 0, read);
        }
        return out.toString();
    }
}
