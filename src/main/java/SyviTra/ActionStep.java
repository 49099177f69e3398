package SyviTra;

/**
 * A step of a cache job that writes the rows of a cursor into a destination table.
 */
interface ActionStep {
	ActionResult execute(ResultCursor result, ColumnList2 source, TransferOptions options) throws Exception;
}
