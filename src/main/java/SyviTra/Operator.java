package SyviTra;

/**
 * An operator of an execution plan, found by its position (ExecutionPlan.indexOf).
 */
public interface Operator {
}
