package SyviTra;

/**
 * A floating-point column of DOUBLE precision: 8-byte values.
 */
class DoubleColumnReader extends ColumnReader {
	public DoubleColumnReader(StreamContext ctx) {
		super(ctx);
	}

	@Override
	public Object readObject(int index) throws Exception {
		return Double.valueOf(data.readDouble(index));
	}

	@Override
	public double readDouble(int index) throws Exception {
		return data.readDouble(index);
	}

	@Override
	public Object readRaw(int index) throws Exception {
		return readObject(index);
	}
}
