package SyviTra;

/**
 * Parses the gzip framing around deflate content: the header (with its optional extra field, name,
 * comment and header CRC) is skipped, the deflate bytes go to the sink, and the last 8 bytes (CRC
 * and size trailer) are held back. parse returns how many bytes it consumed; finished is set once
 * the header is read and the trailer is held.
 */
class StreamParser {
	private final DataSink sink;
	private boolean headerDone;
	boolean finished;

	StreamParser(DataSink sink) {
		this.sink = sink;
	}

	public int parse(byte[] data, int offset) {
		int start = offset;
		if (!headerDone) {
			int end = headerEnd(data, offset);
			if (end < 0)
				return 0;
			headerDone = true;
			offset = end;
		}
		int body = data.length - offset - 8;
		if (body > 0) {
			sink.write(data, offset, body);
			offset += body;
		}
		finished = data.length - offset == 8;
		return offset - start;
	}

	/** The offset after a complete gzip header, or -1 when more bytes are needed. */
	private static int headerEnd(byte[] data, int p) {
		if (data.length - p < 10)
			return -1;
		if ((data[p] & 0xff) != 0x1f || (data[p + 1] & 0xff) != 0x8b || data[p + 2] != 8)
			throw new ParseException(10501, "Not gzip deflate data.");
		int flags = data[p + 3];
		p += 10;
		if ((flags & 4) != 0) {
			if (data.length - p < 2)
				return -1;
			p += 2 + ((data[p] & 0xff) | (data[p + 1] & 0xff) << 8);
		}
		for (int flag = 8; flag <= 16; flag += 8) {
			if ((flags & flag) != 0) {
				while (p < data.length && data[p] != 0)
					p++;
				p++;
			}
		}
		if ((flags & 2) != 0)
			p += 2;
		return p <= data.length ? p : -1;
	}
}
