/*
 * Turns an encoding name, matched without regard to case, into a Charset, the size in bytes of one
 * code unit, and a negative numeric id. A bare UTF-16 or UTF-32 name is read as little-endian.
 */
package SyviTra;

import java.nio.charset.Charset;

/**
 * Declares a character encoding and related info
 */
class CharsetSpec
{
    public static final int UTF16LE_ID = -1;
    public static final int UTF32LE_ID = -2;
    public static final int DEFAULT_ID = -3;
    public static final int UTF8_ID = -4;

    private Charset charset;
    private byte unitSize;
    private int codeId;

    public CharsetSpec(String code)
    {
        // DEFAULT uses the JVM's default charset with one-byte units.
        if (code.equalsIgnoreCase("DEFAULT"))
        {
            charset = Charset.defaultCharset();
            unitSize = 1;
            codeId = DEFAULT_ID;
        }
        else if (code.equalsIgnoreCase("UTF-8"))
        {
            charset = Charset.forName("UTF-8");
            unitSize = 1;
            codeId = UTF8_ID;
        }
        else if (code.equalsIgnoreCase("UTF-16LE") || code.equalsIgnoreCase("UTF-16"))
        {
            charset = Charset.forName("UTF-16LE");
            unitSize = 2;
            codeId = UTF16LE_ID;
        }
        else if (code.equalsIgnoreCase("UTF-16BE"))
        {
            charset = Charset.forName("UTF-16BE");
            unitSize = 2;
            codeId = UTF16LE_ID;
        }
        else if (code.equalsIgnoreCase("UTF-32LE") || code.equalsIgnoreCase("UTF-32"))
        {
            charset = Charset.forName("UTF-32LE");
            unitSize = 4;
            codeId = UTF32LE_ID;
        }
        else if (code.equalsIgnoreCase("UTF-32BE"))
        {
            charset = Charset.forName("UTF-32BE");
            unitSize = 4;
            codeId = UTF32LE_ID;
        }
        else
        {
            // Names not matched above go to Charset.forName, which throws for an illegal or
            // unsupported name, and they get unit size 1.
            charset = Charset.forName(code);
            unitSize = 1;
            codeId = DEFAULT_ID;
        }
    }

    /**
     * Any id without its own case, such as a positive one, maps to DEFAULT.
     */
    public static String idToName(int id)
    {
        if (id == UTF16LE_ID)
            return "UTF-16LE";
        else if (id == UTF32LE_ID)
            return "UTF-32LE";
        else if (id == UTF8_ID)
            return "UTF-8";
        else if (id == DEFAULT_ID)
            return "DEFAULT";
        else
            return "DEFAULT";
    }

    /** The text the bytes hold in this encoding. */
    public String decode(byte[] data)
    {
        // This String constructor replaces malformed or unmappable bytes with the charset's
        // replacement text instead of throwing.
        return new String(data, charset);
    }

    public Charset getCharset()
    {
        return charset;
    }

    /**
     * Bytes per code unit: 1, 2 or 4, depending on which name matched.
     */
    public byte getUnitSize()
    {
        return unitSize;
    }

    public int getCodeId()
    {
        return codeId;
    }
}
