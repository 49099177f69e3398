package SyviTra;

/**
 * What an execution plan resolves a block to (ExecutionPlan.resolve).
 */
public interface ResolveResult {
}
