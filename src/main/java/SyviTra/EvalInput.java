package SyviTra;

/**
 * The rows an evaluating expression reads: one row, or a batch of rows.
 */
public interface EvalInput {
}
