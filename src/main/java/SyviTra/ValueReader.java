package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A column vector of plain values: its two buffers are the null bitmap and the values, read
 * through data, or through source as ints and longs. It has no child vectors.
 */
abstract class ValueReader extends AbstractColumnVector {
	protected ByteReader data;
	protected final Source source = new Source();

	public ValueReader(StreamContext field) {
		super(field);
	}

	public Object getBoolean(int rowId) throws Exception {
		throw ExceptionUtils.build(new ErrorBuilder("Unsupported operation for vector '" + getClass().getSimpleName() + "'"));
	}

	@Override
	public void setBuffers(List<StreamContext> buffers) throws Exception {
		if (buffers.size() > 0) {
			throw ExceptionUtils.build(new ErrorBuilder("value vector can not have children"));
		}
	}

	@Override
	public List<AbstractColumnVector> getChildren() {
		return new ArrayList<AbstractColumnVector>();
	}

	@Override
	public void initialize(VectorInfo size, List<ByteReader> buffers) throws Exception {
		super.initialize(size, buffers);
		nullBitmap = buffers.get(0);
		data = buffers.get(1);
	}

	@Override
	public void close() {
		super.close();
		data.close();
	}

	/**
	 * The values buffer read as 32-bit or 64-bit numbers, one a row.
	 */
	class Source {
		public int getInt(int row) throws Exception {
			return data.readInt(row);
		}

		public long getLong(int row) throws Exception {
			return data.readLong(row);
		}
	}
}
