package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The options found on one command line, with their values.
 */
public class ParsedArguments {
	private final List<ArgumentSpec> found = new ArrayList<>();

	void add(ArgumentSpec spec) {
		if (!found.contains(spec)) {
			found.add(spec);
		}
	}

	private ArgumentSpec get(String name) {
		for (ArgumentSpec spec : found) {
			if (name.equals(spec.getShortName()) || name.equals(spec.getLongName())) {
				return spec;
			}
		}
		return null;
	}

	/**
	 * True when the option, named by its short or its long name, was given.
	 */
	public boolean has(String name) {
		return get(name) != null;
	}

	/**
	 * The first value given with the option, or null.
	 */
	public String value(String name) {
		ArgumentSpec spec = get(name);
		return (spec == null || spec.getValues().isEmpty()) ? null : spec.getValues().get(0);
	}
}
