package SyviTra;

/**
 * A value vector whose readers are named readObject, readFloat, readDouble and readRaw; the
 * vector's getters hand on to them. getContext gives the field the vector reads.
 */
abstract class ColumnReader extends ValueReader {
	public ColumnReader(StreamContext field) {
		super(field);
	}

	public StreamContext getContext() {
		return getBuffer();
	}

	public abstract Object readObject(int index) throws Exception;

	public float readFloat(int index) throws Exception {
		return super.getFloat(index);
	}

	public double readDouble(int index) throws Exception {
		return super.getDouble(index);
	}

	public Object readRaw(int index) throws Exception {
		return super.getRaw(index);
	}

	@Override
	public Object getObject(int index) throws Exception {
		return isNull(index) ? null : readObject(index);
	}

	@Override
	public float getFloat(int index) throws Exception {
		return readFloat(index);
	}

	@Override
	public double getDouble(int index) throws Exception {
		return readDouble(index);
	}

	@Override
	public Object getRaw(int index) throws Exception {
		return readRaw(index);
	}
}
