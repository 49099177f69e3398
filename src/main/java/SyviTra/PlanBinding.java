package SyviTra;

/**
 * A binding an execution plan creates for a block (ExecutionPlan.createBinding).
 */
public interface PlanBinding {
}
