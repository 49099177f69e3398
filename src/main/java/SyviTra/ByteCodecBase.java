package SyviTra;

/**
 * Base of the two-part values (TypedPair, ByteCodec): holds the two parts as given and the kind
 * code that the subclass passes. For a codec the kind is the deflate level (ByteCodec's mode 6 is
 * zlib's default level) and the block size is the size of the chunks the data passes through.
 */
public class ByteCodecBase {
	protected final Object first;
	protected final Object second;
	protected final int kind;

	public ByteCodecBase(Object first, Object second, int kind) {
		this.first = first;
		this.second = second;
		this.kind = kind;
	}

	private int blockSize = 512;

	protected void setBlockSize(int size) {
		blockSize = size;
	}

	/** Deflates the bytes at the kind's level; raw deflate when noWrap, else the zlib format. */
	protected byte[] encodeBytes(byte[] data, boolean noWrap) {
		java.util.zip.Deflater d = new java.util.zip.Deflater(kind, noWrap);
		d.setInput(data);
		d.finish();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] chunk = new byte[blockSize];
		while (!d.finished()) {
			out.write(chunk, 0, d.deflate(chunk));
		}
		d.end();
		return out.toByteArray();
	}

	/** Inflates what encodeBytes gave back. */
	protected byte[] decodeBytes(byte[] data, boolean noWrap) {
		java.util.zip.Inflater inf = new java.util.zip.Inflater(noWrap);
		inf.setInput(data);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] chunk = new byte[blockSize];
		try {
			while (!inf.finished()) {
				int n = inf.inflate(chunk);
				if (n == 0 && (inf.needsInput() || inf.needsDictionary())) {
					throw new IllegalArgumentException("truncated or invalid deflate data");
				}
				out.write(chunk, 0, n);
			}
		} catch (java.util.zip.DataFormatException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		} finally {
			inf.end();
		}
		return out.toByteArray();
	}
}
