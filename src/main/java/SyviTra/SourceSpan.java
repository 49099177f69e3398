/*
 * Holds a start and end position together with the SourceNode they belong to; all three are set
 * only in the constructor.
 */
package SyviTra;

public class SourceSpan
{
	private int start;
	private int end;
	private SourceNode owner;

	public SourceSpan(SourceNode owner, int start, int end)
	{
		this.start = start;
		this.end = end;
		this.owner = owner;
	}
	public SourceNode getOwner(){return owner;}
	public int getStart(){return start;}
	public int getEnd(){return end;}
}
