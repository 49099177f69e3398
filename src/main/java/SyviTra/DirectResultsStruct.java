package SyviTra;

/**
 * The results a server sends with a metadata or statement answer when the request asked for them
 * (field 1281): the operation's status (1), result set metadata (2), first rows (3) and the close
 * answer (4), all optional. Each nested answer declares the fields read from it; others are
 * skipped on read.
 */
public class DirectResultsStruct extends FieldStruct<DirectResultsStruct> {
	public DirectResultsStruct() {
		super(new Field(1, "operationStatus", Type.struct(OperationStatusResp::new), false),
			new Field(2, "resultSetMetadata", Type.struct(StatusOnlyResp::new), false),
			new Field(3, "resultSet", Type.struct(FetchResp::new), false),
			new Field(4, "closeOperation", Type.struct(StatusOnlyResp::new), false));
	}

	private static Field status() {
		return new Field(1, "status", Type.struct(HStatus::new), true);
	}

	/** An answer read for its status (1) alone. */
	public static class StatusOnlyResp extends FieldStruct<StatusOnlyResp> {
		public StatusOnlyResp() {
			super(status());
		}
	}

	/** The operation status answer: status, state code, SQL state, error code and message, result set flag. */
	public static class OperationStatusResp extends FieldStruct<OperationStatusResp> {
		public OperationStatusResp() {
			super(status(), new Field(2, "operationState", Type.I32, false), new Field(3, "sqlState", Type.STRING, false),
				new Field(4, "errorCode", Type.I32, false), new Field(5, "errorMessage", Type.STRING, false),
				new Field(9, "hasResultSet", Type.BOOL, false));
		}
	}

	/** The fetch answer: status, whether more rows follow, and the row set. */
	public static class FetchResp extends FieldStruct<FetchResp> {
		public FetchResp() {
			super(status(), new Field(2, "hasMoreRows", Type.BOOL, false), new Field(3, "results", Type.struct(RowSchema::new), false));
		}
	}
}
