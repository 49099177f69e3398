package SyviTra;

/**
 * A stream slot of a 7z folder: the input a coder reads, the sink it writes, the size the slot is
 * expected to carry (0 or less when unknown) and the bytes written so far.
 */
class FolderCoder {
	public ChunkedStream source;
	public OutputSink sink;
	public long size;
	public long processedSize;

	public long getSize() {
		return size;
	}

	public long getProcessedSize() {
		return processedSize;
	}
}
