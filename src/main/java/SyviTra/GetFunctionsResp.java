package SyviTra;

/** The answer to a functions call: its status and the operation whose rows hold the answer. */
public class GetFunctionsResp extends OperationReply<GetFunctionsResp> {
	public GetFunctionsResp() {
		super(HANDLE);
	}
}
