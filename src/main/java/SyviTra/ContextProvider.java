package SyviTra;

/**
 * Gives a script's context the values of one source, by name.
 */
public interface ContextProvider {
	/** The value of the name, or null when the source has none. */
	Object lookup(String name);
}
