package SyviTra;

import java.util.BitSet;

/**
 * The engine's optimizations by number (40 shallow clones of iterator results, 41 complex
 * scripts), all on until a connection turns one off.
 */
public final class EngineOptions {
	private static final BitSet DISABLED = new BitSet();

	private EngineOptions() {
	}

	public static synchronized void set(int option, boolean enabled) {
		DISABLED.set(option, !enabled);
	}

	public static synchronized boolean isEnabled(int option) {
		return !DISABLED.get(option);
	}
}
