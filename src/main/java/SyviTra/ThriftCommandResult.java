/*
 * CommandResult whose payload is always a newly created CommandPayload.
 */
package SyviTra;

class ThriftCommandResult extends ThriftCommands.CommandResult<CommandPayload>
{
  public ThriftCommandResult()
  {
    super(new CommandPayload());
  }
}
