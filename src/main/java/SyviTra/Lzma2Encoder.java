package SyviTra;

import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.LZMA2Options;

/**
 * The 7z LZMA2 encoder, through org.tukaani:xz: a raw LZMA2 stream. The one property byte codes
 * the dictionary size, (2 or 3) << (11 + p / 2) for the smallest p that holds it.
 */
class Lzma2Encoder extends Coder {
	private LZMA2Options options = new LZMA2Options();

	Lzma2Encoder() {
		super(0x21L);
	}

	/** The preset level and dictionary size (and the other LZMA settings) to encode with. */
	public void setOptions(LZMA2Options options) {
		this.options = options;
	}

	@Override
	public byte[] getProperties() {
		int p = 0;
		while (p < 40 && Lzma2Decoder.dictSize(p) < options.getDictSize())
			p++;
		return new byte[] { (byte) p };
	}

	@Override
	public void code() throws ParseException {
		pump(sourceStream(), options.getOutputStream(new FinishableWrapperOutputStream(sinkStream())));
	}
}
