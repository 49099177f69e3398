package SyviTra;

/**
 * A batch source that is prepared for a statement before its rows are added, and released after
 * it is closed.
 */
public interface ResettableRowSource extends ParameterBatch {
	void prepare(Sql statement) throws Exception;

	void release() throws Exception;
}
