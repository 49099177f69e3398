package SyviTra;

import java.io.IOException;

import org.tukaani.xz.LZMAInputStream;

/**
 * The 7z LZMA decoder, through org.tukaani:xz. It reads the properties the encoder gives; the
 * output size is the slot's size, or up to the end marker when that is unknown.
 */
class LzmaDecoder extends Coder {
	private byte[] properties = new byte[0];

	LzmaDecoder() {
		super(0x030101L);
	}

	@Override
	public void setProperties(byte[] properties) {
		this.properties = properties;
	}

	@Override
	public void code() throws ParseException {
		if (properties.length < 5)
			throw new ParseException("LZMA properties are missing.");
		int dictSize = (properties[1] & 0xff) | (properties[2] & 0xff) << 8 | (properties[3] & 0xff) << 16 | (properties[4] & 0xff) << 24;
		long size = getCoder(0).getSize();
		try {
			LZMAInputStream in = new LZMAInputStream(sourceStream(), size > 0 ? size : -1, properties[0], dictSize);
			// with a known size the end marker may still follow, as this project's encoder writes one
			if (size > 0)
				in.enableRelaxedEndCondition();
			pump(in, sinkStream());
		} catch (IOException e) {
			throw new ParseException(e);
		}
	}
}
