package SyviTra;

/**
 * A procedure call's result whose columns stand in the order of the procedure's parameters, so
 * output values are read by parameter position rather than by name.
 */
public interface RowAccessor extends ResultCursor {
}
