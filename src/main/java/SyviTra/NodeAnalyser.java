package SyviTra;

/**
 * What analyses the statement nodes a plan builder reads (UnionPlanBuilder); the builders hand it
 * on and call none of its members.
 */
public interface NodeAnalyser {
}
