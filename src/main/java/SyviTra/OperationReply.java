package SyviTra;

/**
 * A service answer that starts with the call's status (field 1, required); the metadata and
 * execute calls add the handle of the operation they started (2).
 */
public abstract class OperationReply<T extends OperationReply<T>> extends FieldStruct<T> implements StatusResponse {
	protected static final Field HANDLE = new Field(2, "operationHandle", Type.struct(OperationHandle::new), false);

	protected OperationReply(Field... more) {
		super(withStatus(more));
	}

	private static Field[] withStatus(Field[] more) {
		Field[] all = new Field[more.length + 1];
		all[0] = new Field(1, "status", Type.struct(HStatus::new), true);
		System.arraycopy(more, 0, all, 1, more.length);
		return all;
	}

	public HStatus getStatus() {
		return (HStatus) get(1);
	}

	public OperationHandle getOperationHandle() {
		return (OperationHandle) get(2);
	}
}
