package SyviTra;

/** The answer to a cross reference call: its status and the operation whose rows hold the answer. */
public class GetCrossReferenceResp extends OperationReply<GetCrossReferenceResp> {
	public GetCrossReferenceResp() {
		super(HANDLE);
	}
}
