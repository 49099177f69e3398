/*
 * Shared message text for bytes that an encoding cannot translate.
 */
package SyviTra;

class EncodingMessages
{
    public static final String UNSUPPORTED_ENCODING_MESSAGE =
            "Unable to translate bytes from specified code page using encoding ";
}
