package SyviTra;

import org.apache.thrift.TException;

/**
 * Flips its enabled flag every time it is executed.
 */
class EnabledToggle extends ConnectionCommand
{
	protected boolean enabled = true;
	
	public EnabledToggle(ConnectionBase c)
	{
		super(c);
	}
	
	@Override
	public void execute() throws TException
	{
		super.execute();
		// Flips only after the base execute returns; if it throws, the flag is unchanged.
		enabled = !enabled;
	}
	
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
}
