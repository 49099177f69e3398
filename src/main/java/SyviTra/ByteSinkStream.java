package SyviTra;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputSink over a stream that also hands every written block to an optional second sink, and can flush the stream after each write.
 */
class ByteSinkStream extends OutputSink {
	private OutputSink copy;
	private boolean autoFlush;

	ByteSinkStream(OutputStream out, OutputSink copy) {
		super(out);
		this.copy = copy;
	}

	public void setAutoFlush(boolean autoFlush) {
		this.autoFlush = autoFlush;
	}

	@Override
	public void writeBytes(byte[] data, int offset, int length) throws IOException {
		out.write(data, offset, length);
		if (copy != null)
			copy.write(data, offset, length);
		if (autoFlush)
			out.flush();
	}

	public void close() throws IOException {
		out.close();
	}
}
