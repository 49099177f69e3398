package SyviTra;

/** The answer to a fetch: status (1), whether more rows follow (2) and the rows (3). */
public class FetchResultsResp extends OperationReply<FetchResultsResp> {
	public FetchResultsResp() {
		super(new Field(2, "hasMoreRows", Type.BOOL, false), new Field(3, "results", Type.struct(RowSchema::new), false));
	}

	@Override
	public OperationHandle getOperationHandle() {
		return null;
	}

	public boolean hasMoreRows() {
		return Boolean.TRUE.equals(get(2));
	}

	public RowSchema getResults() {
		return (RowSchema) get(3);
	}
}
