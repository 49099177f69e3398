package SyviTra;

/**
 * Where an execution plan starts to expand a block (ExecutionPlan.expand).
 */
public interface ExpandStart {
}
