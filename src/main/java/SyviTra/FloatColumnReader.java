/*
 * Column reader for single-precision values: object and raw reads box the float read from the
 * shared data at the row index, and double reads always throw an unsupported-precision error.
 */
package SyviTra;

class FloatColumnReader extends ColumnReader {
	public FloatColumnReader(StreamContext ctx) {
		super(ctx);
	}

	@Override
	public Object readObject(int index) throws Exception {
		return Float.valueOf(data
				.readFloat(index));
	}

	@Override
	public float readFloat(int index) throws Exception {
		return data
				.readFloat(index);
	}

	@Override
	public double readDouble(int index) throws Exception {
		throw ExceptionUtils
				.build(new ErrorBuilder("Unsupported DOUBLE precision"));
	}

	@Override
	public Object readRaw(int index) throws Exception {
		return readObject(index);
	}
}
