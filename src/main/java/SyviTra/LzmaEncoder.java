package SyviTra;

import java.io.IOException;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

/**
 * The 7z LZMA encoder, through org.tukaani:xz: a raw LZMA stream with an end marker. The
 * properties are the lc/lp/pb byte and the dictionary size, little-endian.
 */
class LzmaEncoder extends Coder {
	private LZMA2Options options = new LZMA2Options();

	LzmaEncoder() {
		super(0x030101L);
	}

	/** The preset level and dictionary size (and the other LZMA settings) to encode with. */
	public void setOptions(LZMA2Options options) {
		this.options = options;
	}

	@Override
	public byte[] getProperties() {
		int d = options.getDictSize();
		byte props = (byte) ((options.getPb() * 5 + options.getLp()) * 9 + options.getLc());
		return new byte[] { props, (byte) d, (byte) (d >> 8), (byte) (d >> 16), (byte) (d >> 24) };
	}

	@Override
	public void code() throws ParseException {
		try {
			pump(sourceStream(), new LZMAOutputStream(sinkStream(), options, true));
		} catch (IOException e) {
			throw new ParseException(e);
		}
	}
}
