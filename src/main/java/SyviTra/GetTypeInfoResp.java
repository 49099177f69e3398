package SyviTra;

/** The answer to a type info call: its status and the operation whose rows hold the answer. */
public class GetTypeInfoResp extends OperationReply<GetTypeInfoResp> {
	public GetTypeInfoResp() {
		super(HANDLE);
	}
}
