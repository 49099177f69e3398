package SyviTra;

/**
 * A byte array handed out by a BufferPool, to be given back with releaseBuffer; its size names
 * its size class.
 */
public final class PooledBuffer {
	public final byte[] bytes;
	final BufferPool pool;

	PooledBuffer(int size, BufferPool pool) {
		this.bytes = new byte[size];
		this.pool = pool;
	}

	public int getSize() {
		return bytes.length;
	}
}
