package SyviTra;

/**
 * An interface for sized objects.
 */
public interface Sized
{
    /**
     * Returns the size for this object.
     */
    int size();
}
