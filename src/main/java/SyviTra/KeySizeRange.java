package SyviTra;

/**
 * A range of legal sizes in bits: from min to max in steps of skip (skip 0 allows only min).
 */
public class KeySizeRange
{
	public final int min;
	public final int max;
	public final int skip;

	public KeySizeRange(int min, int max, int skip)
	{
		this.min = min;
		this.max = max;
		this.skip = skip;
	}

	public boolean contains(int size)
	{
		if (size < min || size > max) {
			return false;
		}
		return skip == 0 ? size == min : (size - min) % skip == 0;
	}
}
