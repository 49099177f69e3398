package SyviTra;

/**
 * Builds one command-line option definition (an ArgumentSpec) from outside the package.
 */
public class OptionSpecBuilder {
	private final String shortName;
	private String longName;
	private int numArgs = 0;
	private String description;

	/**
	 * A null short name makes an option that is known by its long name only.
	 */
	public OptionSpecBuilder(String shortName) {
		this.shortName = shortName;
	}

	public OptionSpecBuilder longName(String longName) {
		this.longName = longName;
		return this;
	}

	/**
	 * The option takes one value, given as the next argument.
	 */
	public OptionSpecBuilder hasArg() {
		this.numArgs = 1;
		return this;
	}

	public OptionSpecBuilder description(String description) {
		this.description = description;
		return this;
	}

	public ArgumentSpec build() {
		return new ArgumentSpec(shortName, longName, numArgs, description);
	}
}
