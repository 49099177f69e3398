package SyviTra;

/** The answer to a primary keys call: its status and the operation whose rows hold the answer. */
public class GetPrimaryKeysResp extends OperationReply<GetPrimaryKeysResp> {
	public GetPrimaryKeysResp() {
		super(HANDLE);
	}
}
