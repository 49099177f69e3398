package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Unix compress (.Z) streams: LZW with codes of 9 to 16 bits in block mode, written least
 * significant bit first in groups of eight codes. When the code width grows, the rest of the
 * current group is padded in the old width, as the compress tool does.
 */
class CompressUtil {
	private static final int MAX_BITS = 16;

	public static void compress(InputStream in, OutputStream out, ProgressListener listener, long total) throws IOException {
		CodeWriter w = new CodeWriter(out);
		out.write(new byte[] { 0x1f, (byte) 0x9d, (byte) (MAX_BITS | 0x80) });
		HashMap<Integer, Integer> dict = new HashMap<Integer, Integer>();
		int next = 257, prefix = in.read(), c;
		long read = 1;
		while (prefix >= 0 && (c = in.read()) >= 0) {
			Integer code = dict.get(prefix << 8 | c);
			if (code != null) {
				prefix = code;
			} else {
				w.write(prefix);
				if (next < 1 << MAX_BITS)
					dict.put(prefix << 8 | c, next++);
				prefix = c;
			}
			if ((++read & 0xffff) == 0)
				progress(listener, read, total);
		}
		if (prefix >= 0)
			w.write(prefix);
		w.flush();
	}

	public static void decompress(InputStream in, OutputStream out, ProgressListener listener, long total) throws IOException {
		if (in.read() != 0x1f || in.read() != 0x9d)
			throw new IOException("Not a compressed (.Z) stream.");
		int flags = in.read();
		int maxBits = flags & 0x1f;
		boolean blockMode = (flags & 0x80) != 0;
		int[] prefixes = new int[1 << maxBits];
		byte[] suffixes = new byte[1 << maxBits];
		for (int i = 0; i < 256; i++)
			suffixes[i] = (byte) i;
		byte[] stack = new byte[1 << maxBits];
		CodeReader r = new CodeReader(in);
		int first = blockMode ? 257 : 256, next = first, previous = -1, code;
		byte firstChar = 0;
		long written = 0;
		while ((code = r.read()) >= 0) {
			if (blockMode && code == 256) {
				r.align();
				next = first;
				previous = -1;
				continue;
			}
			int sp = 0, cur = code;
			if (cur >= next) {
				if (cur > next || previous < 0)
					throw new IOException("Corrupt compressed (.Z) stream.");
				stack[sp++] = firstChar;
				cur = previous;
			}
			while (cur >= 256) {
				stack[sp++] = suffixes[cur];
				cur = prefixes[cur];
			}
			stack[sp++] = firstChar = (byte) cur;
			for (int i = sp - 1; i >= 0; i--)
				out.write(stack[i]);
			written += sp;
			if (previous >= 0 && next < 1 << maxBits) {
				prefixes[next] = previous;
				suffixes[next++] = firstChar;
				if (next == 1 << r.bits && r.bits < maxBits) {
					r.align();
					r.bits++;
				}
			}
			previous = code;
			if (written >> 16 != (written - sp) >> 16)
				progress(listener, written, total);
		}
	}

	private static void progress(ProgressListener listener, long position, long total) {
		if (listener != null)
			listener.onProgress(position, total > 0 ? (int) Math.min(100, position * 100 / total) : 0);
	}

	/* Writes codes as the decoder above reads them: it adds an entry from the second code on. */
	private static class CodeWriter {
		private OutputStream out;
		private int bits = 9, buffer, count, entries = 257;
		private long codes;

		CodeWriter(OutputStream out) {
			this.out = out;
		}

		void write(int code) throws IOException {
			put(code);
			if (codes > 1 && entries < 1 << MAX_BITS && ++entries == 1 << bits && bits < MAX_BITS) {
				while (codes % 8 != 0)
					put(0);
				bits++;
			}
		}

		private void put(int code) throws IOException {
			buffer |= code << count;
			count += bits;
			codes++;
			while (count >= 8) {
				out.write(buffer);
				buffer >>>= 8;
				count -= 8;
			}
		}

		void flush() throws IOException {
			if (count > 0)
				out.write(buffer);
		}
	}

	private static class CodeReader {
		private InputStream in;
		int bits = 9;
		private int buffer, count;
		private long codes;

		CodeReader(InputStream in) {
			this.in = in;
		}

		int read() throws IOException {
			while (count < bits) {
				int b = in.read();
				if (b < 0)
					return -1;
				buffer |= b << count;
				count += 8;
			}
			int code = buffer & ((1 << bits) - 1);
			buffer >>>= bits;
			count -= bits;
			codes++;
			return code;
		}

		/* Skips the rest of the group of eight codes, as written when the width changes. */
		void align() throws IOException {
			while (codes % 8 != 0 && read() >= 0)
				;
			buffer = 0;
			count = 0;
		}
	}
}
