package SyviTra;

import java.io.IOException;
import java.io.InputStream;

/**
 * The coder input over one stream (MultiSourceInputStream reads several): init gives it the
 * stream, and with fill set each read fills the length asked for until the stream ends, as a
 * block coder needs. The stream is one part, completed once its end has been read.
 */
class SingleSourceInputStream extends InputStream implements ChunkedStream {
	private InputStream source;
	private boolean fill;
	private boolean ended;
	private long totalBytesRead;
	private byte[] singleByte = new byte[1];

	public void init(InputStream source, boolean fill) {
		this.source = source;
		this.fill = fill;
		this.ended = false;
		this.totalBytesRead = 0;
	}

	@Override
	public int read() throws IOException {
		return read(singleByte, 0, 1) > 0 ? singleByte[0] & 0xFF : -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		int total = 0;
		try {
			while (total < length && !ended) {
				int n = source.read(buffer, offset + total, length - total);
				if (n < 0)
					ended = true;
				else
					total += n;
				if (!fill)
					break;
			}
		} catch (IOException e) {
			throw new ParseException(e);
		}
		totalBytesRead += total;
		return total == 0 && length > 0 && ended ? -1 : total;
	}

	@Override
	public long getBytesRead() {
		return totalBytesRead;
	}

	@Override
	public long getBytesCompleted() {
		return ended ? totalBytesRead : 0;
	}

	@Override
	public InputStream asStream() {
		return this;
	}

	@Override
	public void close() throws IOException {
		source.close();
	}
}
