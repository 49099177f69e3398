package SyviTra;

/**
 * The stream slots of a coder by index.
 */
class FolderCoderList extends java.util.ArrayList<FolderCoder> {
	public void load(FolderCoder[] coders) {
		clear();
		addAll(java.util.Arrays.asList(coders));
	}

	/** Sets the slot at the index, growing the list as needed. */
	public void put(int index, FolderCoder coder) {
		while (size() <= index)
			add(null);
		set(index, coder);
	}
}
