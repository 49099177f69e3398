package SyviTra;

/** The index of a 7z archive state (QueryState): each entry joins a key to a slot of the offsets. */
class IndexList extends java.util.ArrayList<IndexList.Entry> {
	static class Entry {
		int key;
		int slot;
	}
}
