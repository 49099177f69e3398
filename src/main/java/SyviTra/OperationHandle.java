package SyviTra;

/**
 * The handle of a running operation: its id (1), type code (2, the i32 of the service's operation
 * type), whether it has a result set (3), all required, and the optional modified row count (4).
 */
public class OperationHandle extends FieldStruct<OperationHandle> {
	public OperationHandle() {
		super(new Field(1, "operationId", Type.struct(HandleIdentifier::new), true), new Field(2, "operationType", Type.I32, true),
			new Field(3, "hasResultSet", Type.BOOL, true), new Field(4, "modifiedRowCount", Type.DOUBLE, false));
	}

	public OperationHandle(HandleIdentifier operationId, int operationType, boolean hasResultSet) {
		this();
		set(1, operationId).set(2, operationType).set(3, hasResultSet);
	}

	public HandleIdentifier getOperationId() {
		return (HandleIdentifier) get(1);
	}

	public int getOperationType() {
		return (Integer) get(2);
	}

	public boolean isHasResultSet() {
		return Boolean.TRUE.equals(get(3));
	}

	public OperationHandle setModifiedRowCount(double modifiedRowCount) {
		return set(4, modifiedRowCount);
	}
}
