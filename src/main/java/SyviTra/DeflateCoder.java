package SyviTra;

import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * The 7z deflate coder (raw deflate, no zlib header), through java.util.zip.
 */
class DeflateCoder extends Coder {
	private final boolean encode;

	DeflateCoder(boolean encode) {
		super(0x040108L);
		this.encode = encode;
	}

	@Override
	public void code() throws ParseException {
		if (encode)
			pump(sourceStream(), new DeflaterOutputStream(sinkStream(), new Deflater(Deflater.BEST_COMPRESSION, true)));
		else
			pump(new InflaterInputStream(sourceStream(), new Inflater(true)), sinkStream());
	}
}
