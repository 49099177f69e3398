package SyviTra;

import java.util.Arrays;

/**
 * A growable byte buffer: bytes are appended at the end and taken off the front.
 */
public class ByteQueue
{
	private byte[] data=new byte[256];
	private int length;

	public int length()
	{
		return this.length;
	}
	/** Adds length bytes of buffer from offset; a range outside the buffer is refused. */
	public void append(byte[] buffer, int offset, int length) throws AuthException
	{
		if(offset<0 || length<0 || offset+length>buffer.length)
			throw new AuthException("Range", "Cannot append "+length+" bytes at "+offset+" of a buffer of "+buffer.length);
		if(this.length+length>this.data.length)
			this.data=Arrays.copyOf(this.data, Math.max(this.data.length*2, this.length+length));
		System.arraycopy(buffer, offset, this.data, this.length, length);
		this.length+=length;
	}
	/** A copy of length bytes from offset. */
	public byte[] slice(int offset, int length)
	{
		return Arrays.copyOfRange(this.data, offset, offset+length);
	}
	/** Drops length bytes from offset, moving the rest up. */
	public void remove(int offset, int length)
	{
		System.arraycopy(this.data, offset+length, this.data, offset, this.length-offset-length);
		this.length-=length;
	}
	public byte[] toBytes()
	{
		return this.slice(0, this.length);
	}
	public void clear()
	{
		this.length=0;
	}
}
