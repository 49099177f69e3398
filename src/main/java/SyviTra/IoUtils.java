/*
 * Small stream and text helpers that split text on dots into a StringList, drain an InputStream
 * into a GrowableBuffer, and wrap a stream as a ChunkedStream.
 */
package SyviTra;

import java.io.IOException;
import java.io.InputStream;

class IoUtils {
    public static void forEachDotSegment(String text, StringList sink) {
        // Empty segments are dropped, so "a..b" adds only a and b.
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(text, ".", false);

        while (tokenizer.hasMoreTokens()) {
            sink.add(tokenizer.nextToken());
        }

    }

    public static void readStreamInto(InputStream stream, GrowableBuffer target) throws ParseException {
        byte[] buffer = new byte[131072];

        try {
            int read;
            // Stops when read returns 0 or -1, and only the bytes read in each pass are appended.
            while ((read = stream.read(buffer)) > 0) {
                target.append(buffer, read);
            }

        } catch (IOException e) {
            throw new ParseException(113, "An I/O exception has occurred: " + ParseException.describe(e));
        }
    }

    public static ChunkedStream create(InputStream source) {
        SingleSourceInputStream stream = new SingleSourceInputStream();
        stream.init(source, true);
        return stream;
    }
}
