/*
 * Seven plain constants with no fields or methods; only their identity and order carry meaning.
 */
package SyviTra;

public enum JoinKind {
    NestedJoin,
    NestedQuery,
    SimpleTable,
    JoinPart,
    CrossApply,
    Pivot,
    TVF,
}
