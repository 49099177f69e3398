package SyviTra;

/**
 * The 7z copy coder: the output is the input.
 */
class CopyCoder extends Coder {
	CopyCoder() {
		super(0L);
	}

	@Override
	public void code() throws ParseException {
		pump(sourceStream(), sinkStream());
	}
}
