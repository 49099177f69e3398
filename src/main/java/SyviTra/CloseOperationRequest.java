package SyviTra;

/** Closes the operation of the handle (1). */
public class CloseOperationRequest extends FieldStruct<CloseOperationRequest> {
	public CloseOperationRequest() {
		super(new Field(1, "operationHandle", Type.struct(OperationHandle::new), true));
	}

	public CloseOperationRequest(OperationHandle handle) {
		this();
		set(1, handle);
	}
}
