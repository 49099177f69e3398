package SyviTra;

/**
 * A 7z bind pair: the input stream slot that takes the output of another slot.
 */
class BindPair {
	public int inIndex;
	public int outIndex;
}
