package SyviTra;

import java.io.IOException;
import java.io.InputStream;

class IoUtils {
    /**
     * Hands each dot-separated piece of the text to the sink in order, with the dots themselves
     * left out.
     */
    public static void forEachDotSegment(String text, LogSink2 sink) {
        Tokenizer tokenizer = new Tokenizer();
        tokenizer.begin(text, ".");
        tokenizer.setReturnDelimiters(false);

        while (tokenizer.hasMoreTokens()) {
            sink.write(tokenizer.nextToken());
        }

    }

    /**
     * Reads the whole stream into the target in blocks of up to 128 KiB (131072 bytes). The stream
     * is not closed here.
     */
    public static void readStreamInto(InputStream stream, AdditionalData target) throws ParseException {
        byte[] buffer = new byte[131072];

        try {
            int read;
            // The loop stops on -1 at end of stream, and also on a read that returns 0.
            while ((read = stream.read(buffer)) > 0) {
                target.append(buffer, read);
            }

        } catch (IOException e) {
            // Any I/O failure is rethrown as a ParseException with code 113.
            throw new ParseException(113, "An I/O exception has occurred: " + ParseException.describeThrowable(e));
        }
    }

    public static ChunkedStream create(RawSource source) {
        ChunkedStream stream = new ChunkedStream();
        stream.init(StreamFactory.open(source), true);
        return stream;
    }
}
