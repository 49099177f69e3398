package SyviTra;

/**
 * The result a ComputedValue gives; no caller reads a member of it.
 */
public interface ComputedResult {
}
