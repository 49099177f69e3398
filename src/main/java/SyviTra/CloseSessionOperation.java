package SyviTra;

/**
 * Thrift command that closes the given session; "CloseSession" names the operation.
 */
class CloseSessionOperation extends ThriftOperations.CommandArgs<CloseSessionRequest>
{
    public CloseSessionOperation(SessionHandle session)
    {
        super(new CloseSessionRequest(session), "CloseSession");
    }
}
