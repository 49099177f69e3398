package SyviTra;

/**
 * Receives the messages and progress of a hash engine.
 */
public interface DigestListener
{
	void onMessage(int level, String message);

	void onProgress(long total, int percent);
}
