package SyviTra;

/** The answer to a schemas call: its status and the operation whose rows hold the answer. */
public class GetSchemasResp extends OperationReply<GetSchemasResp> {
	public GetSchemasResp() {
		super(HANDLE);
	}
}
