package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A list column vector: its two buffers are the null bitmap and the offsets, offsets[row] to
 * offsets[row+1], into the flattened values of its one child vector, elements.
 */
abstract class NestedColumnReader extends AbstractColumnVector {
	protected Offsets offsets;
	protected AbstractColumnVector elements;

	public NestedColumnReader(StreamContext field) {
		super(field);
	}

	public abstract Object readList(int rowId) throws Exception;

	@Override
	public Object getObject(int index) throws Exception {
		return readList(index);
	}

	@Override
	public void setBuffers(List<StreamContext> buffers) throws Exception {
		if (buffers.size() != 1) {
			throw ExceptionUtils.build(new ErrorBuilder("list vector must have one child, got: " + buffers.size()));
		}
		elements = ColumnTypes.fromSpec(buffers.get(0)).createVector();
	}

	@Override
	public List<AbstractColumnVector> getChildren() {
		List<AbstractColumnVector> children = new ArrayList<AbstractColumnVector>();
		children.add(elements);
		return children;
	}

	@Override
	public void initialize(VectorInfo size, List<ByteReader> buffers) throws Exception {
		super.initialize(size, buffers);
		nullBitmap = buffers.get(0);
		offsets = new Offsets(buffers.get(1));
	}

	@Override
	public void close() {
		super.close();
		offsets.buffer.close();
		elements.close();
	}

	/**
	 * The 32-bit offsets buffer; an empty list column may leave it empty.
	 */
	static class Offsets {
		private final ByteReader buffer;

		Offsets(ByteReader buffer) {
			this.buffer = buffer;
		}

		public int getCount() throws Exception {
			return (int) (buffer.getLimit() / 4);
		}

		public long getOffset(int index) throws Exception {
			return buffer.readInt(index);
		}
	}
}
