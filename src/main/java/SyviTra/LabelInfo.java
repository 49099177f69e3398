package SyviTra;

/**
 * What an execution plan registers under a label (ExecutionPlan.register).
 */
public interface LabelInfo {
}
