package SyviTra;

/**
 * Defines constants used to identify access modes for properties.
 */
public class AccessModes
{
    /** Object has no read/write status yet. */
    public static final int MODE_NONE = 0x0000;

    /** Object can be read. */
    public static final int MODE_READ = 0x0001;

    /** Object can be written */
    public static final int MODE_WRITE = 0x0002;
}
