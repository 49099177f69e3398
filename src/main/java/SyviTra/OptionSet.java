package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The options a command line accepts.
 */
public class OptionSet {
	private final List<ArgumentSpec> specs = new ArrayList<>();

	public OptionSet add(ArgumentSpec spec) {
		specs.add(spec);
		return this;
	}

	/**
	 * Finds an option by its short or its long name; null when there is none.
	 */
	public ArgumentSpec find(String name) {
		for (ArgumentSpec spec : specs) {
			if (name.equals(spec.getShortName()) || name.equals(spec.getLongName())) {
				return spec;
			}
		}
		return null;
	}
}
