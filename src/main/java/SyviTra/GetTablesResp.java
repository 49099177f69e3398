package SyviTra;

/** The answer to a tables call: its status and the operation whose rows hold the answer. */
public class GetTablesResp extends OperationReply<GetTablesResp> {
	public GetTablesResp() {
		super(HANDLE);
	}
}
