package SyviTra;

import org.tukaani.xz.DeltaOptions;
import org.tukaani.xz.FilterOptions;
import org.tukaani.xz.FinishableWrapperOutputStream;
import org.tukaani.xz.UnsupportedOptionsException;
import org.tukaani.xz.X86Options;

/**
 * The 7z filters that make data easier to compress, through org.tukaani:xz: delta (id 3, the
 * property byte is the distance minus one) and BCJ x86 (id 0x03030103).
 */
class FilterCoder extends Coder {
	private final boolean encode;
	private int distance = 1;

	FilterCoder(boolean encode, CoderInfo info) {
		super(info);
		this.encode = encode;
	}

	@Override
	public byte[] getProperties() {
		return getCoderInfo().id == 3L ? new byte[] { (byte) (distance - 1) } : new byte[0];
	}

	@Override
	public void setProperties(byte[] properties) {
		if (properties != null && properties.length > 0)
			distance = (properties[0] & 0xff) + 1;
	}

	@Override
	public void code() throws ParseException {
		FilterOptions options;
		try {
			options = getCoderInfo().id == 3L ? new DeltaOptions(distance) : new X86Options();
		} catch (UnsupportedOptionsException e) {
			throw new ParseException(e);
		}
		try {
			if (encode)
				pump(sourceStream(), options.getOutputStream(new FinishableWrapperOutputStream(sinkStream())));
			else
				pump(options.getInputStream(sourceStream()), sinkStream());
		} catch (java.io.IOException e) {
			throw new ParseException(e);
		}
	}
}
