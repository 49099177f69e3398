package SyviTra;

/**
 * What an execution plan expands a block to (ExecutionPlan.expand).
 */
public interface ExpandResult {
}
