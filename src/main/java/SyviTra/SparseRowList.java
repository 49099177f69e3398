package SyviTra;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The records of a descriptor by record number; only numbers that were set hold a record, and
 * iteration runs in number order.
 */
class SparseRowList implements Iterable<ResultColumn>, Cloneable {
	private final SqlDescriptor owner;
	private TreeMap<Integer, ResultColumn> slots = new TreeMap<Integer, ResultColumn>();

	SparseRowList(SqlDescriptor owner) {
		this.owner = owner;
	}

	/**
	 * The record with this number; a missing one is created when create is set, else null.
	 */
	ResultColumn getOrCreateSlot(int index, boolean create) {
		ResultColumn record = slots.get(index);
		if (record == null && create) {
			record = new ResultColumn(owner, index);
			slots.put(index, record);
		}
		return record;
	}

	/**
	 * The highest record number in use (SQL_DESC_COUNT), 0 with no records.
	 */
	short getLastIndex() {
		return (short) (slots.isEmpty() ? 0 : slots.lastKey());
	}

	/**
	 * Sets SQL_DESC_COUNT: records above the count are dropped and missing ones up to it added.
	 */
	void setLength(short count) {
		slots.tailMap((int) count, false).clear();
		for (int i = 1; i <= count; i++) {
			getOrCreateSlot(i, true);
		}
	}

	void clearSlot(int index) {
		slots.remove(index);
	}

	void reset() {
		slots.clear();
	}

	@Override
	public Iterator<ResultColumn> iterator() {
		return slots.values().iterator();
	}

	@Override
	public Object clone() {
		try {
			SparseRowList copy = (SparseRowList) super.clone();
			copy.slots = new TreeMap<Integer, ResultColumn>();
			for (Map.Entry<Integer, ResultColumn> e : slots.entrySet()) {
				copy.slots.put(e.getKey(), (ResultColumn) e.getValue().clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
