/*
 * CommandResult of the CloseOperation call, read into a newly created CloseOperationResp.
 */
package SyviTra;

class ThriftCommandResult extends ThriftOperations.CommandResult<CloseOperationResp>
{
  public ThriftCommandResult()
  {
    super(new CloseOperationResp());
  }
}
