package SyviTra;

/**
 * A batch executor that is told whether the statement keeps the rows its updates return.
 */
public interface RowBatchExecutor {
	void setRowsPresent(boolean rowsPresent) throws Exception;
}
