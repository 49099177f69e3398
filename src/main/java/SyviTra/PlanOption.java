package SyviTra;

/**
 * An option an execution plan is configured with (ExecutionPlan.setOptions).
 */
public interface PlanOption {
}
