package SyviTra;

import java.nio.charset.Charset;

/**
 * A named character encoding that turns bytes into text.
 */
class TextEncoding {
    private final Charset charset;

    TextEncoding(final String name) {
        charset = Charset.forName(name);
    }

    public String decode(final byte[] bytes) {
        return new String(bytes, charset);
    }
}
