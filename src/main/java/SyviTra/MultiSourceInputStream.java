/*
 * Joins segments, taken in the order of segmentSource.sortKeys and resolved through lookup, into
 * one InputStream. Each segment's stream comes from its SegmentInfo or else from
 * blockWriter.openStream. Bytes read are fed to a CRC32 and copied to blockWriter. When a segment
 * ends, its SegmentInfo receives the checksum, the byte count and the completed flag.
 */
package SyviTra;

import java.io.IOException;
import java.io.InputStream;

class MultiSourceInputStream extends InputStream implements ChunkedStream {
	private QueryState segmentSource = null;
	private SegmentStore lookup = null;
	private StreamFactory blockWriter = null;
	private long totalBytesRead = 0;
	private long totalBytesFinished = 0;
	// currently reading stream, null if unavailable
	private InputStream currentStream = null;
	private boolean streamOpen = false;
	// current streams index
	private int segmentIndex = 0;
	private byte[] singleByte = new byte[1];
	private java.util.zip.CRC32 digest = new java.util.zip.CRC32();
	private long currentSegmentRead = 0;
	private long currentSegmentLength = 0;

	public MultiSourceInputStream(QueryState segmentSource,
			SegmentStore lookup, StreamFactory blockWriter) {
		this.blockWriter = blockWriter;
		this.segmentSource = segmentSource;
		this.lookup = lookup;
	}

	@Override
	public int read() throws IOException {
		if (read(singleByte, 0, 1) > 0) {
			return singleByte[0] & 0xFF;
		}
		return -1;
	}

	/**
	 * One call returns bytes from at most one segment, capped at that segment's remaining length,
	 * and opens the next segment first when none is open. It returns -1 once the keys run out or
	 * when len is zero or less.
	 */
	@Override
	public int read(byte[] buffer, int offset, int len) {
		long length = 0;
		int result = -1;
		while (len > 0 && segmentIndex < segmentSource.sortKeys.size()) {
			if (!streamOpen) {
				openNextSegment();
			} else if (currentStream == null) {
				break;
			} else {
				length = 0;
				length = currentSegmentLength - currentSegmentRead;
				if (length > len)
					length = len;

				try {
					result = currentStream.read(buffer, offset, (int) length);
					if (result > 0) {
						digest.update(buffer, offset, result);
						currentSegmentRead += result;
						totalBytesRead += result;
					}
				} catch (IOException e) {
					throw new ParseException(e);
				}

				// A read of zero or less, or reaching the expected length, ends the segment so
				// that the next call starts on the next key.
				if (result <= 0 || currentSegmentRead >= currentSegmentLength) {
					closeCurrentSegment();
				}

				if (result > 0) {
					blockWriter.write(buffer, offset, result);
					return result;
				}
			}
		}
		return -1;
	}

	/**
	 * Adds the segment's count to the completed total and advances segmentIndex even when no
	 * stream is open.
	 */
	private void closeCurrentSegment() {
		totalBytesFinished += currentSegmentRead;
		if (currentStream != null) {
			try {
				streamOpen = false;
				currentStream.close();
				currentStream = null;
				if (segmentIndex >= 0 && segmentIndex < segmentSource.sortKeys.size()) {
					SegmentInfo info = lookup.get(segmentSource.sortKeys.get(segmentIndex));
					info.checksum = digest.getValue();
					info.completed = true;
					info.length = currentSegmentRead;
				}
			} catch (IOException e) {
				throw new ParseException(e);
			}
		}
		segmentIndex++;
		currentSegmentLength = 0;
		currentSegmentRead = 0;
	}

	@Override
	public long getBytesRead() {
		return totalBytesRead;
	}

	@Override
	public long getBytesCompleted() {
		return totalBytesFinished;
	}

	@Override
	public InputStream asStream() {
		return this;
	}

	@Override
	public void close() {
		closeCurrentSegment();
	}

	/**
	 * Resets the CRC and the counters, then walks forward from segmentIndex past keys with no
	 * obtainable stream until one opens or the keys run out.
	 */
	private void openNextSegment() {
		digest.reset();
		currentSegmentRead = 0;
		currentSegmentLength = 0;
		while (segmentIndex < segmentSource.sortKeys.size()) {
			SegmentInfo info = lookup.get(segmentSource.sortKeys.get(segmentIndex));

			if (info.stream != null) {
				currentStream = info.stream;
			} else {
				currentStream = blockWriter.openStream(info.key);
			}

			if (currentStream != null) {
				streamOpen = true;
				currentSegmentLength = info.length;
				break;
			}
			// no stream available, skip this part
			segmentIndex++;
		}
	}
}
