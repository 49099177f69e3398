/*
 * Concrete BaseOptions; the no-argument constructor passes a null OptionsSource.
 */
package SyviTra;

public class DefaultOptions extends BaseOptions {
	public DefaultOptions() {
		this(null);
	}

	public DefaultOptions(OptionsSource context) {
		super(context);
	}
}
