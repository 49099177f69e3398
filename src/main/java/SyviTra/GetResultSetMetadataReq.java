package SyviTra;

/** Asks for the result columns of the operation of the handle (1). */
public class GetResultSetMetadataReq extends FieldStruct<GetResultSetMetadataReq> {
	public GetResultSetMetadataReq() {
		super(new Field(1, "operationHandle", Type.struct(OperationHandle::new), true));
	}

	public GetResultSetMetadataReq(OperationHandle handle) {
		this();
		set(1, handle);
	}
}
