package SyviTra;

/**
 * A source of random bytes: process overwrites the whole array with the next random bytes.
 */
public interface RandomSource
{
	void process(byte[] buffer);
}
