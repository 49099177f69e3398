/*
 * A mutable holder of an enabled flag and start and end positions. It is constructed in the reset
 * state: disabled, with both bounds at 0. Nothing checks the bounds against each other, so start
 * may exceed end.
 */
package SyviTra;

public class RangeState implements Cloneable 
{
	private boolean enabled;
	private long start;
	private long end;
	
	/**
	 * Reset to the default state
	 */
	public void reset()
	{
		this.enabled = false;
		this.start = 0;
		this.end = 0;
	}
	
	/**
	 * @return true if enabled
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	/**
	 * @param enabled true to enable
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * @return range start
	 */
	public long getStart()
	{
		return this.start;
	}
	
	/**
	 * @param start range start
	 */
	public void setStart(long start)
	{
		this.start = start;
	}

	/**
	 * @return range end
	 */
	public long getEnd()
	{
		return this.end;
	}
	
	/**
	 * @param end range end
	 */
	public void setEnd(long end)
	{
		this.end = end;
	}

	public RangeState()
	{
		this.reset();
	}

	/**
	 * Every field is a primitive, so the shallow copy from Object.clone is fully independent of
	 * the original.
	 */
	@Override
    public Object clone() throws CloneNotSupportedException 
	{
		return super.clone();
    }

}
