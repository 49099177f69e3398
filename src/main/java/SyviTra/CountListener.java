package SyviTra;

/**
 * Receives a count.
 * 
 */
public interface CountListener
{
    /**
     * Handles a count.
     * @param n - the count.
     */
    public void onCount(int n);
}
