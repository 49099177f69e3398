package SyviTra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the elements present in one segment or composite occurrence (e.g. "BEG01"), as
 * ConstraintRule checks them.
 */
class Container {
	private final Set<String> present;

	Container(Collection<String> presentIds) {
		present = new HashSet<String>(presentIds);
	}

	public boolean contains(String elementId) {
		return present.contains(elementId);
	}
}
