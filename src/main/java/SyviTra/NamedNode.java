package SyviTra;

/**
 * An item of a name scope, found by its name.
 */
public interface NamedNode {
	String getName();
}
