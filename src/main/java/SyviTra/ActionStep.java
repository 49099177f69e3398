package SyviTra;

/**
 * A step of a cache job that writes the rows of a cursor into a destination table.
 */
interface ActionStep {
	ActionResult execute(ResultCursor result, TableReference source, TransferOptions options) throws Exception;
}
