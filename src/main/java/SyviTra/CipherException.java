package SyviTra;

/**
 * Wraps block-cipher failures as a checked exception.
 */
public class CipherException extends Exception
{
    public CipherException() {
    }
    
    public CipherException(final String s) {
        super(s);
    }
}
