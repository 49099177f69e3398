package SyviTra;

/**
 * An entry of an execution plan found by its name (ExecutionPlan.lookupEntries).
 */
public interface PlanEntry {
}
