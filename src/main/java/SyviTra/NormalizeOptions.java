package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps a Normalizer runs over a statement tree, in order.
 */
public class NormalizeOptions {
	private final List<Normalizer.Step> steps = new ArrayList<Normalizer.Step>();

	public NormalizeOptions add(Normalizer.Step step) {
		steps.add(step);
		return this;
	}

	public List<Normalizer.Step> getSteps() {
		return steps;
	}
}
