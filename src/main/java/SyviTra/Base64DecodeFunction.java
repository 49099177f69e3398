/*
 * Formatter that base64-decodes an attribute value into a string; any parameters are ignored.
 */
package SyviTra;

public class Base64DecodeFunction extends FunctionBase implements Formatter {
    @Override
    public String getInfo() {
        return "<rsb:info title = '[rss:attr | base64decode()]' desc='Converts the attribute value to a base 64 decoded string.'><ns prefix=String         name=http://www.vendor.example/formatters/string /><output desc='The result of base 64 decoding.'/></rsb:info>";
    }

    @Override
    public String format(String value, String[] parameters) throws ConfigException {
        // Null or empty input returns an empty string without calling the decoder.
        return StringUtils.isNullOrEmpty(value) ? "" : StringUtils.decodeBase64(value);
    }
}
