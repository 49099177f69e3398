package SyviTra;

/**
 * Looks up the text of a message resource by its name.
 */
public interface MessageKey {
	String resolve(String resourceName);
}
