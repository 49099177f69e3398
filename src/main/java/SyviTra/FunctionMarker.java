package SyviTra;

/**
 * Marks a type as a SQL function.
 */
public interface FunctionMarker {
}
