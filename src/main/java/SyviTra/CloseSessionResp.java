package SyviTra;

/** The answer to a close session call: its status only. */
public class CloseSessionResp extends OperationReply<CloseSessionResp> {
}
