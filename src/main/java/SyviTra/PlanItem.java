package SyviTra;

/**
 * An item of an execution plan: a pending item, span, block or slot, alone or in a group (ExecutionPlan).
 */
public interface PlanItem {
}
