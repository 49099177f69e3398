package SyviTra;

/**
 * One chunk of a result that is downloaded apart from the others, by its index in the result.
 */
public class ChunkInfo {
	public final int index;

	public ChunkInfo(int index) {
		this.index = index;
	}
}
