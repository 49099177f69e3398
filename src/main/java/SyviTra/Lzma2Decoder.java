package SyviTra;

import org.tukaani.xz.LZMA2InputStream;

/**
 * The 7z LZMA2 decoder, through org.tukaani:xz; the property byte gives the dictionary size.
 */
class Lzma2Decoder extends Coder {
	private byte[] properties = new byte[0];

	Lzma2Decoder() {
		super(0x21L);
	}

	static int dictSize(int p) {
		return p >= 40 ? -1 : (2 | (p & 1)) << (p / 2 + 11);
	}

	@Override
	public void setProperties(byte[] properties) {
		this.properties = properties;
	}

	@Override
	public void code() throws ParseException {
		if (properties.length < 1 || (properties[0] & 0xff) > 40)
			throw new ParseException("LZMA2 properties are missing or wrong.");
		int size = properties[0] == 40 ? Integer.MAX_VALUE - 15 : dictSize(properties[0]);
		pump(new LZMA2InputStream(sourceStream(), size), sinkStream());
	}
}
