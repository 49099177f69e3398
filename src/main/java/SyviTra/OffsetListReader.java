/*
 * Reads one row of a list column as a new list, taking the half-open range offsets[row] to
 * offsets[row+1] from the flattened element values.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

class OffsetListReader extends NestedColumnReader {
	public OffsetListReader(StreamContext reader) {
		super(reader);
	}

	@Override
	public Object readList(int rowId) throws Exception {
		if (isNull(rowId) || offsets.getCount() == 0) {
			return null;
		}

		long start = offsets.getOffset(rowId);
		long finish = offsets.getOffset(rowId + 1);

		List<Object> elements = new ArrayList<Object>();

		// For example, offsets 2 and 5 give elements 2, 3 and 4, and equal offsets give an empty
		// list.
		for (long p = start; p < finish; ++p) {
			elements.add(this.elements.getObject((int) p));
		}

		return elements;
	}
}
