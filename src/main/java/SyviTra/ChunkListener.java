package SyviTra;

/**
 * Told by the downloader of a result's chunks when it starts, when a chunk has arrived and when
 * one has failed.
 */
public interface ChunkListener {
	void onStart();

	void onChunk(int index, byte[] data, boolean isLastChunk);

	void onError(int index, Exception error);
}
