package SyviTra;

import java.util.Comparator;

/**
 * A comparator with a fallback that can be switched off for a while.
 */
public interface FallbackComparator extends Comparator<Object> {
	void enableFallback();

	void disableFallback();
}
