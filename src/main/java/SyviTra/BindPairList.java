package SyviTra;

/**
 * The bind pairs of a coder by index.
 */
class BindPairList extends java.util.ArrayList<BindPair> {
	public void load(BindPair[] pairs) {
		clear();
		addAll(java.util.Arrays.asList(pairs));
	}

	/** Sets the pair at the index, growing the list as needed. */
	public void put(int index, BindPair pair) {
		while (size() <= index)
			add(null);
		set(index, pair);
	}
}
