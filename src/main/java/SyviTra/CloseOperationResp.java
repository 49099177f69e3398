package SyviTra;

/** The answer to a close operation call: its status only. */
public class CloseOperationResp extends OperationReply<CloseOperationResp> {
}
