package SyviTra;

/**
 * The state of an operation: status (1), operation state (2, the i32 of the service's state enum),
 * the SQL state (3), error code (4) and message (5) of a failed one, whether it has a result set
 * (9) and the rows it changed (11).
 */
public class OperationStatus extends OperationReply<OperationStatus> {
	public OperationStatus() {
		super(new Field(2, "operationState", Type.I32, false), new Field(3, "sqlState", Type.STRING, false),
			new Field(4, "errorCode", Type.I32, false), new Field(5, "errorMessage", Type.STRING, false),
			new Field(9, "hasResultSet", Type.BOOL, false), new Field(11, "numModifiedRows", Type.I64, false));
	}

	@Override
	public OperationHandle getOperationHandle() {
		return null;
	}

	public Integer getOperationState() {
		return (Integer) get(2);
	}

	public String getErrorMessage() {
		return (String) get(5);
	}

	public Long getNumModifiedRows() {
		return (Long) get(11);
	}
}
