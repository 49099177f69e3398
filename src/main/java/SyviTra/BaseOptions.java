package SyviTra;

/**
 * Options read from a source; the source may be null.
 */
class BaseOptions {
	protected final OptionsSource context;

	public BaseOptions(OptionsSource context) {
		this.context = context;
	}
}
