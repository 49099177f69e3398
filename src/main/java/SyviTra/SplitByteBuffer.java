/*
 * Presents two byte arrays as one indexable sequence. Indexes below the first array's length read
 * from that array, and later ones read from the second array starting at the given offset. A
 * setter must run before byteAt, and clear drops both arrays.
 */
package SyviTra;

public class SplitByteBuffer 
{
	private byte[][] parts;
	private int       end;
	private int[] offsets;
	
	public void setSingle (byte[] value)
	{
		setParts (value, new byte[0], 0);
	}
	
	public void setPair (byte[] value1, byte[] value2)
	{
		setParts (value1, value2, 0);
	}
	
	public void setParts (byte[] value1, byte[] value2, int offset)
	{
		parts = new byte[][] {value1, value2};
		end = value1.length;
		offsets = new int[] {0, offset};
	}
	
	public byte byteAt (int index)
	{
	    // 0 while index < end, 1 afterwards, taken from the sign bit
	    int which = 1 - ((index - end) >>> 31);
		return parts[which][offsets[which] + index - which*end];
	}
	
	public byte[] getPart (int index)
	{
		return parts[index];
	}
	
	public void clear()
	{
		end = 0;
		offsets = null;
		parts = null;
	}
}
