package SyviTra;

/**
 * Something a value is read from; ComputedValue is the kind that computes it. No caller reads a
 * member of its own.
 */
public interface ValueSource {
}
