package SyviTra;

/**
 * The context an execution plan runs in (ExecutionPlan.getContext).
 */
public interface PlanContext {
}
