package SyviTra;

/**
 * Base of the deterministic generators: fillBytes produces the output that process hands out.
 */
public abstract class RandomBase implements RandomSource
{
	public abstract void fillBytes(byte[] bytes);

	@Override
	public void process(byte[] buffer)
	{
		fillBytes(buffer);
	}
}
