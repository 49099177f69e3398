package SyviTra;

/**
 * A part of a statement that renders itself as SQL text.
 */
public interface SqlHandler {
	String toSql();
}
