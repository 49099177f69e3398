package SyviTra;

import java.io.IOException;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * The 7z BZip2 coder, through commons-compress.
 */
class BZip2Coder extends Coder {
	private final boolean encode;

	BZip2Coder(boolean encode) {
		super(0x040202L);
		this.encode = encode;
	}

	@Override
	public void code() throws ParseException {
		try {
			if (encode)
				pump(sourceStream(), new BZip2CompressorOutputStream(sinkStream()));
			else
				pump(new BZip2CompressorInputStream(sourceStream()), sinkStream());
		} catch (IOException e) {
			throw new ParseException(e);
		}
	}
}
