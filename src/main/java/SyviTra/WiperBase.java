package SyviTra;

/**
 * Base of the buffer wipers: wipe overwrites a buffer with random bytes, which process hands out.
 */
public abstract class WiperBase implements RandomSource
{
	public abstract void wipe(byte[] buffer);

	@Override
	public void process(byte[] buffer)
	{
		wipe(buffer);
	}
}
