package SyviTra;

/**
 * Receives the log messages of a RandomNumberGenerator.
 */
public interface RandomListener
{
	void log(int level, String message);
}
