package SyviTra;

import java.security.SecureRandom;

/**
 * Random bytes from the platform's default SecureRandom.
 */
class DefaultRandom implements RandomSource
{
	private final SecureRandom random = new SecureRandom();

	@Override
	public void process(byte[] buffer)
	{
		random.nextBytes(buffer);
	}
}
