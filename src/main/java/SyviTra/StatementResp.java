package SyviTra;

/** The answer to a execute statement call: its status and the operation whose rows hold the answer. */
public class StatementResp extends OperationReply<StatementResp> {
	public StatementResp() {
		super(HANDLE);
	}
}
