package SyviTra;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads count bytes of a source array, from offset on, through a block transform: each whole
 * block of inputBlockSize source bytes is copied into block, loadBlock transforms it in place
 * (codec combines it with a keystream), and its first outputBlockSize bytes are read out. With
 * blockMode off the whole region is one block. With padded set a short last block is filled with
 * zeros up to a multiple of padUnit, otherwise block is cut to the bytes left; either way only the
 * bytes that came in are read out of it. Nothing is read before the subclass has set keyed.
 */
abstract class BlockCipherStream extends InputStream {
	protected byte[] block;
	protected boolean blockMode;
	protected boolean padded;
	protected boolean keyed;
	protected final KeystreamCodec codec = new KeystreamCodec();
	private final byte[] source;
	private final int inputBlockSize;
	private final int outputBlockSize;
	private final int padUnit;
	private int position;
	private final int end;
	private int blockPos;
	private int blockLength;

	protected BlockCipherStream(byte[] source, int inputBlockSize, int outputBlockSize, int offset, int count, int padUnit) {
		this.source = source;
		this.inputBlockSize = inputBlockSize;
		this.outputBlockSize = outputBlockSize;
		this.position = offset;
		this.end = offset + count;
		this.padUnit = padUnit;
	}

	/** Transforms block in place. */
	protected abstract void loadBlock() throws Exception;

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (!keyed)
			throw new IOException("The block cipher stream has no key.");
		if (blockPos == blockLength && !nextBlock())
			return -1;
		int n = Math.min(len, blockLength - blockPos);
		System.arraycopy(block, blockPos, b, off, n);
		blockPos += n;
		return n;
	}

	private boolean nextBlock() throws IOException {
		if (position >= end)
			return false;
		int take = blockMode ? Math.min(inputBlockSize, end - position) : end - position;
		boolean whole = blockMode && take == inputBlockSize;
		int size = whole ? Math.max(take, outputBlockSize) : take;
		if (padded && size % padUnit != 0)
			size += padUnit - size % padUnit;
		if (block == null || block.length != size)
			block = new byte[size];
		java.util.Arrays.fill(block, (byte) 0);
		System.arraycopy(source, position, block, 0, take);
		position += take;
		blockLength = whole ? outputBlockSize : take;
		blockPos = 0;
		try {
			loadBlock();
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
		return true;
	}
}
